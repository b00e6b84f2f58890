/*
 * Builds every server endpoint URL by joining BaseUrl with a fixed path. Each method reads BaseUrl
 * at call time, so changing this public static field redirects all later requests without touching
 * callers.
 */
package com.mg.usercentersdk.assi;

public class UrlInvariant
{
	/* 服务器地址，可改为其他服务器 */
	public static String BaseUrl = "http://localhost:8080/";

	public static String InitUrl() { return BaseUrl + "init"; }
	public static String InitMakertUrl() { return BaseUrl + "init/marketing"; }
	public static String InitCidUrl() { return BaseUrl + "init/cid"; }
	public static String SignInUrl() { return BaseUrl + "signin"; }
	public static String SignOutUrl() { return BaseUrl + "signout"; }
	public static String NormalSignUpUrl() { return BaseUrl + "signup"; }
	public static String AllowRegisterUrl() { return BaseUrl + "signup/allow"; }
	public static String GetNewAccount() { return BaseUrl + "visitor"; }
	public static String GetCodeInBindEmail() { return BaseUrl + "bind/email/code"; }
	public static String BindEmailAndSignIn() { return BaseUrl + "bind/email"; }
	public static String GetCodeInBindPhone() { return BaseUrl + "bind/phone/code"; }
	public static String BindPhoneAndSignIn() { return BaseUrl + "bind/phone"; }
	public static String GetCodeUrl() { return BaseUrl + "signup/phone/code"; }
	public static String PhoneSignUpUrl() { return BaseUrl + "signup/phone"; }
	public static String GetPayMethods() { return BaseUrl + "pay/methods"; }
	public static String UpdateAssetsUrl() { return BaseUrl + "assets"; }
	public static String GetOrderStatus() { return BaseUrl + "order/status"; }
	public static String UseAssetUrl() { return BaseUrl + "assets/use"; }
	public static String ThirdLoginUrl() { return BaseUrl + "signin/third"; }
	public static String HolidayUrl() { return BaseUrl + "holiday"; }
	public static String IsAntiUrl() { return BaseUrl + "anti/status"; }
	public static String AntiAdditionUrl() { return BaseUrl + "anti/verify"; }
	/**
	 * Unlike the others, this ends with the token query key, so the caller appends the token value
	 * directly. HttpRequestData.CreateUri would then join further arguments with &, because a ? is
	 * already present.
	 */
	public static String GetUserCenterUrl() { return BaseUrl + "usercenter?token="; }
}
