/*
 * The signed-in user's id, token, account and binding flags. One shared instance lives in
 * MGSdkPlatform; init replaces it and XmlParser.ParseUserInfo overwrites it field by field. The
 * binding flags default to false.
 */
package com.mg.usercentersdk.platform.model;

public class UserInfo
{
	private String id;
	private String token;
	private String account;
	private boolean bindEmail;
	private boolean bindPhone;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public String getAccount()
	{
		return account;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public boolean getBindEmail()
	{
		return bindEmail;
	}

	public void setBindEmail(boolean bindEmail)
	{
		this.bindEmail = bindEmail;
	}

	public boolean getBindPhone()
	{
		return bindPhone;
	}

	public void setBindPhone(boolean bindPhone)
	{
		this.bindPhone = bindPhone;
	}
}
