/*
 * Error passed to request callbacks and into AsyncResult, holding a message for display and an
 * optional numeric code.
 */
package com.mg.usercentersdk.assi.http;

public class AsyncError
{
	private String message;
	private int errorCode;

	public AsyncError(String message)
	{
		this.message = message;
	}

	public String getMessage()
	{
		return message;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}
}
