/*
 * Per-app state shared through the MGSdkPlatform singleton: the key from init, the token, store
 * address and single game flag from the init response, and two asset lists that
 * XmlParser.ParsePayResults clears and refills in place.
 */
package com.mg.usercentersdk.platform.model;

import java.util.ArrayList;

public class AppInfo
{
	private String appKey;
	private String token;
	private String channelID;
	private String storeUri;
	/**
	 * Kept as text, "false" until the init response sets it.
	 */
	private String singleGame = "false";
	private ArrayList<AssetsInfo> assetsInfoList = new ArrayList<AssetsInfo>();
	private ArrayList<AssetsInfo> orgAssetsInfoList = new ArrayList<AssetsInfo>();

	public String getAppKey()
	{
		return appKey;
	}

	public void setAppKey(String appKey)
	{
		this.appKey = appKey;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public String getChannelID()
	{
		return channelID;
	}

	public String getStoreUri()
	{
		return storeUri;
	}

	public void setStoreUri(String storeUri)
	{
		this.storeUri = storeUri;
	}

	public String getSingleGame()
	{
		return singleGame;
	}

	public void setSingleGame(String singleGame)
	{
		this.singleGame = singleGame;
	}

	public ArrayList<AssetsInfo> getAssetsInfoList()
	{
		return assetsInfoList;
	}

	public ArrayList<AssetsInfo> getOrgAssetsInfoList()
	{
		return orgAssetsInfoList;
	}
}
