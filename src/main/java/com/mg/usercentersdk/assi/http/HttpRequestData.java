/*
 * Collects query arguments for a base URL and turns them into a full URL in CreateUri.
 */
package com.mg.usercentersdk.assi.http;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class HttpRequestData
{
	private String url;
	private ArrayList<HttpArg> httpArgs = new ArrayList<HttpArg>();

	public HttpRequestData(String url)
	{
		this.url = url;
	}

	public ArrayList<HttpArg> getHttpArgs()
	{
		return httpArgs;
	}

	/* url加上编码后的参数 */
	public URL CreateUri()
	{
		StringBuilder sb = new StringBuilder(url);
		try
		{
			for (HttpArg arg : httpArgs)
			{
				// The first argument gets ? unless the base already has one, and each later one
				// gets &; base "a" with x=1 and y=2 gives "a?x=1&y=2". A null value is sent as
				// empty.
				sb.append(sb.indexOf("?") < 0 ? "?" : "&");
				sb.append(URLEncoder.encode(arg.getName(), "UTF-8")).append("=");
				sb.append(URLEncoder.encode(arg.getValue() == null ? "" : arg.getValue(), "UTF-8"));
			}
			return new URL(sb.toString());
		} catch (MalformedURLException | UnsupportedEncodingException e)
		{
			// Encoding and URL errors are rethrown unchecked, so callers need no throws clause.
			throw new IllegalArgumentException(e);
		}
	}
}
