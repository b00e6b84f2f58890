/*
 * Immutable purchased-asset record with an id and goods key, built by XmlParser.ParsePayResults
 * from each asset element.
 */
package com.mg.usercentersdk.platform.model;

public class AssetsInfo
{
	private String id;
	private String goodsKey;

	public AssetsInfo(String id, String goodsKey)
	{
		this.id = id;
		this.goodsKey = goodsKey;
	}

	public String getId()
	{
		return id;
	}

	public String getGoodsKey()
	{
		return goodsKey;
	}
}
