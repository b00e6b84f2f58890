/*
 * Immutable description of what the game asks to buy, passed to WrapperActivity as an intent
 * extra. It implements Serializable so Intent.putExtra can carry it, which requires every field to
 * be serializable too.
 */
package com.mg.usercentersdk.platform.model;

import java.io.Serializable;

public class PaymentGoodsInfo implements Serializable
{
	private String digitalGoodsKey;
	private int digitalGoodsCount;
	private String comment;
	private String callbackId;

	public PaymentGoodsInfo(String digitalGoodsKey, int digitalGoodsCount, String comment, String callbackId)
	{
		this.digitalGoodsKey = digitalGoodsKey;
		this.digitalGoodsCount = digitalGoodsCount;
		this.comment = comment;
		this.callbackId = callbackId;
	}

	public String getDigitalGoodsKey()
	{
		return digitalGoodsKey;
	}

	public int getDigitalGoodsCount()
	{
		return digitalGoodsCount;
	}

	public String getComment()
	{
		return comment;
	}

	public String getCallbackId()
	{
		return callbackId;
	}
}
