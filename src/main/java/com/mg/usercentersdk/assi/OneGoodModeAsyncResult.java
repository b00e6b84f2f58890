/*
 * Successful result of a single goods lookup. Price and other-payment fields are fixed at
 * construction, while the pay method list starts empty and is filled by callers, as
 * XmlParser.ParsePaymethod does.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.platform.model.PayMethodMode;

import java.util.ArrayList;

public class OneGoodModeAsyncResult extends AsyncResult<Object>
{
	private String price;
	/**
	 * getPayMethods returns this list itself, so additions made by the caller land here.
	 */
	private ArrayList<PayMethodMode> payMethods = new ArrayList<PayMethodMode>();
	private int otherPaymentNum;
	private String otherPaymentUrl;

	public OneGoodModeAsyncResult(String price, int otherPaymentNum, String otherPaymentUrl)
	{
		this.price = price;
		this.otherPaymentNum = otherPaymentNum;
		this.otherPaymentUrl = otherPaymentUrl;
	}

	public String getPrice()
	{
		return price;
	}

	public ArrayList<PayMethodMode> getPayMethods()
	{
		return payMethods;
	}

	public int getOtherPaymentNum()
	{
		return otherPaymentNum;
	}

	public String getOtherPaymentUrl()
	{
		return otherPaymentUrl;
	}
}
