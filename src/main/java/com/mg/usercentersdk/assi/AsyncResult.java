/*
 * Carries the outcome of a parsed request. The no-argument constructor marks success, while the
 * error constructor leaves isCompleted false and keeps only the error message.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.assi.http.AsyncError;

public class AsyncResult<T>
{
	private boolean isCompleted;
	private String errorInfo;

	/* 解析成功 */
	public AsyncResult()
	{
		this.isCompleted = true;
	}

	public AsyncResult(AsyncError error)
	{
		this.errorInfo = error.getMessage();
	}

	public boolean getIsCompleted()
	{
		return isCompleted;
	}

	public String getErrorInfo()
	{
		return errorInfo;
	}
}
