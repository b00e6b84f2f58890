/*
 * Immutable name and value pair for one query argument; HttpRequestData.CreateUri URL-encodes
 * both.
 */
package com.mg.usercentersdk.assi.http;

public class HttpArg
{
	private String name;
	private String value;

	public HttpArg(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
