/*
 * Immutable account and password pair, as read from and written to AccountStore's saved JSON list.
 */
package com.mg.usercentersdk.platform.model;

public class UserBean
{
	private String username;
	private String password;

	public UserBean(String username, String password)
	{
		this.username = username;
		this.password = password;
	}

	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}
}
