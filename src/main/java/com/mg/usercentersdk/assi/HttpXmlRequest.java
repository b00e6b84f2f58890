/*
 * Parses an XML response body and keeps either its root element or an error. Each thread gets its
 * own instance through a ThreadLocal, so callers on different threads do not overwrite each
 * other's results.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.assi.http.AsyncError;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class HttpXmlRequest
{
	/* 每个请求线程一个实例，同时解析的请求互不覆盖 */
	private static final ThreadLocal<HttpXmlRequest> httpXmlRequest = new ThreadLocal<HttpXmlRequest>()
	{
		@Override
		protected HttpXmlRequest initialValue()
		{
			return new HttpXmlRequest();
		}
	};
	public Element root;
	public AsyncError asyncError;

	public static HttpXmlRequest getInstance()
	{
		return httpXmlRequest.get();
	}

	/* code为0时成功，root为根节点；否则asyncError为错误信息 */
	public boolean OnHttpResponseHandler(String result)
	{
		// Clearing both fields first means nothing from the previous response on this thread
		// survives a new call.
		root = null;
		asyncError = null;
		try
		{
			Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(result))).getDocumentElement();
			// Any code other than "0", including a missing code attribute, counts as failure, with
			// the message attribute as the error text.
			if ("0".equals(element.getAttribute("code")))
			{
				root = element;
				return true;
			}
			asyncError = new AsyncError(element.getAttribute("message"));
		} catch (Exception e)
		{
			// Malformed XML or a null body ends here, with the exception text as the error.
			asyncError = new AsyncError(e.toString());
		}
		return false;
	}
}
