/*
 * Mutable record of one payment channel: icon, type, code and country. XmlParser.ParsePaymethod
 * fills it from a method element's attributes, and every field stays null until set.
 */
package com.mg.usercentersdk.platform.model;

public class PayMethodMode
{
	private String icon;
	private String paymentType;
	private String paymentCode;
	private String paymentCountry;

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getPaymentType()
	{
		return paymentType;
	}

	public void setPaymentType(String paymentType)
	{
		this.paymentType = paymentType;
	}

	public String getPaymentCode()
	{
		return paymentCode;
	}

	public void setPaymentCode(String paymentCode)
	{
		this.paymentCode = paymentCode;
	}

	public String getPaymentCountry()
	{
		return paymentCountry;
	}

	public void setPaymentCountry(String paymentCountry)
	{
		this.paymentCountry = paymentCountry;
	}
}
