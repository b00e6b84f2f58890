/*
 * Builds and sends the SDK's account, payment and anti-addiction HTTP GET requests and delivers
 * each result to a callback on the main thread. Each doRequest method adds query arguments to an
 * HttpRequestData. Most of them go through the private doRequestWithInit, which runs the init
 * request first when AppInfo has no token and then appends the token before calling request().
 * request() stores the callback in the matching public field, copies all three callback fields
 * into a main-looper Handler, and fetches the URL on a new thread. That worker thread parses the
 * body through the shared HttpXmlRequest instance or as JSON. It then posts a Message whose what,
 * arg1 and arg2 carry the status, the request type and the callback kind to that Handler.
 */
package com.mg.usercentersdk.assi.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.DeviceInfo;
import com.mg.usercentersdk.assi.HttpXmlRequest;
import com.mg.usercentersdk.assi.UrlInvariant;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.model.AppInfo;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.android.AndroidUtil;
import com.mg.usercentersdk.util.mix.EncryptUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class HttpRequest
{

	private static String TAG = "MGAndroidSDK///KZPayRequest";
	/**
	 * Created when the class loads, so getInstance has an instance to return before any caller
	 * constructs one.
	 */
	private static HttpRequest httpRequest = new HttpRequest();
	/**
	 * Last callback of each kind passed to request(). createMessageHandler copies all three at
	 * call time, and msg.arg2 picks which of them a given response reaches.
	 */
	public RequestDataCallBack requestDataCallBack;
	public RequestJsonDataCallBack requestJsonDataCallBack;
	public RequestInitCallBack requestInitCallBack;

	public static HttpRequest getInstance()
	{
		return httpRequest;
	}

	/**
	 * Every new instance replaces the shared one, so getInstance returns whichever HttpRequest was
	 * constructed last.
	 */
	public HttpRequest(){
		HttpRequest.httpRequest = this;
	}
	// Connection Timeout in MS
	public static int CONNECTION_TIMEOUT = 15000;
	// Read Timeout in MS
	public static int READ_TIMEOUT = 60000;

	/**
	 * Used as Message.what and passed to callbacks as requestState. 0 means the response was
	 * parsed, 1 means HttpXmlRequest produced an AsyncError, and 2 means connecting, reading or
	 * parsing threw.
	 */
	public static final int REQUEST_SUCCESS = 0;
	public static final int REQUEST_FAILED = 1;
	public static final int REQUEST_NETWORK = 2;

	private static int count = 0;
	private static final Handler handler = new Handler();

	public static final int HANDLER_MESSAGE_REQUEST_SUCCESS = 1000;
	public static final int HANDLER_MESSAGE_NETWORK_FAILED = 1001;
	public static final int HANDLER_MESSAGE_RES_FAILED = 1002;

	/* 初始化 */
	public static final int REQUEST_TYPE_INIT = 1;
	/**
	 * Request-type codes echoed back as msg.arg1 and as the requestType callback argument, so one
	 * callback can tell which call finished.
	 */
	public static final int REQUEST_TYPE_INIT_MARKETING = 2;
	public static final int REQUEST_TYPE_INIT_CID = 3;
	public static final int REQUEST_TYPE_LOGIN = 4;
	public static final int REQUEST_TYPE_LOGOUT = 5;
	public static final int REQUEST_TYPE_REGISTER = 6;
	public static final int REQUEST_TYPE_ALLOW_REGISTER = 7;
	public static final int REQUEST_TYPE_GET_VISITOR_ACCOUNT = 8;
	public static final int REQUEST_TYPE_GET_EMAIL_VERIFICATION_CODE = 9;
	public static final int REQUEST_TYPE_BIND_EMAIL = 10;
	public static final int REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE = 11;
	public static final int REQUEST_TYPE_BIND_PHONE = 12;
	public static final int REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE_1 = 13;
	public static final int REQUEST_TYPE_PHONE_REGISTER = 14;
	public static final int REQUEST_TYPE_GET_PAY_CHANNEL = 15;
	public static final int REQUEST_TYPE_GET_PAY_SUCCESS_PRODUCT_LIST = 16;
	public static final int REQUEST_TYPE_ASSET_USE = 17;
	public static final int REQUEST_TYPE_GET_THIRDPARTY_LOGIN = 18;
	public static final int REQUEST_TYPE_GET_HOLIDAY = 19;
	public static final int REQUEST_TYPE_GET_IFANTI = 20;
	public static final int REQUEST_TYPE_GET_ANTIADDITION = 21;
	public static final int REQUEST_TYPE_GET_PAY_IS_SUCCESS_STATUS = 22;
	public static final int REQUEST_TYPE_USERCENTER = 24;

	/**
	 * 初始化
	 * @param requestInitCallBack
     */
	public void doRequestWithInit(final RequestInitCallBack requestInitCallBack){
		// Runs only the init request, and only when AppInfo has no token. When a token is already
		// present, the callback fires at once on the caller's thread with type 0, REQUEST_SUCCESS,
		// and a null root and error.
		final String appKey = MGSdkPlatform.getInstance().getAppInfo().getAppKey();
		final Map<String, String> DefaultRequestHeaders = new LinkedHashMap<String, String>();
		DefaultRequestHeaders.put("appkey", appKey);
		// Built before the token check, so doRequestInitSDK writes the app key into AppInfo even
		// when no request follows.
		String iniUrl = this.doRequestInitSDK(appKey);
		if (MGSdkPlatform.getInstance().getAppInfo().getToken() == null || MGSdkPlatform.getInstance().getAppInfo().getToken().equals(""))
		{
			this.request("GET", DefaultRequestHeaders, iniUrl, null, REQUEST_TYPE_INIT, new RequestInitCallBack() {

				@Override
				public void onRequestResult(int requestType, int requestStatus, Element root, AsyncError error) {
					// Hands the response root to XmlParser.ParseInitialize before forwarding the
					// same arguments unchanged to the caller's callback.
					XmlParser.ParseInitialize(root);
					requestInitCallBack.onRequestResult(requestType, requestStatus, root, error);
					LogUtil.i(HttpRequest.TAG,"SDK初始化完成",true);
				}
			});
		}
		else
			requestInitCallBack.onRequestResult(0, REQUEST_SUCCESS, null, null);
	}

	/* 先进行init接口 */
	private void doRequestWithInit(final int requestCategroy,final  HttpRequestData requestData,
			final RequestDataCallBack callback)
	{
		// Chains the real request behind init when no token is stored. The token argument is added
		// after the method's own arguments, and the URL is built only afterwards, so it carries
		// whatever token AppInfo holds at that point.
		final String appKey = MGSdkPlatform.getInstance().getAppInfo().getAppKey();
		final Map<String, String> DefaultRequestHeaders = new LinkedHashMap<String, String>();
		DefaultRequestHeaders.put("appkey", appKey);
		if (MGSdkPlatform.getInstance().getAppInfo().getToken() == null || MGSdkPlatform.getInstance().getAppInfo().getToken().equals(""))
		{
			String iniUrl = this.doRequestInitSDK(appKey);
			// The follow-up request is sent whatever requestStatus init reports, and its headers
			// carry only appkey.
			this.request("GET", DefaultRequestHeaders, iniUrl, null, REQUEST_TYPE_INIT, new RequestInitCallBack() {

				@Override
				public void onRequestResult(int requestType, int requestStatus, Element root, AsyncError error) {
					XmlParser.ParseInitialize(root);
					requestData.getHttpArgs().add(
							new HttpArg("token",
									MGSdkPlatform.getInstance().getAppInfo()
											.getToken()));
					String url = requestData.CreateUri().toString();

					// HttpRequest.this is required because, inside the anonymous callback, plain
					// this refers to the callback object, which has no request method.
					HttpRequest.this.request("GET", DefaultRequestHeaders, url,
							null, requestCategroy, callback);
				}
			});

		}
		else
		{
			// A token is already known, so init is skipped and the single request is sent straight
			// away.
			requestData.getHttpArgs().add(
					new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
			String url = requestData.CreateUri().toString();

			this.request("GET", DefaultRequestHeaders, url, null, requestCategroy, callback);
		}
	}

	//ini请求参数
	private String doRequestInitSDK(String appKey)
	{
		// Writes appKey back into the shared AppInfo as a side effect, then adds the device fields
		// as init query arguments. TickCount and IsDebug are converted with String.valueOf; the
		// rest go in as DeviceInfo holds them.
		AppInfo appInfo = MGSdkPlatform.getInstance().getAppInfo();
		appInfo.setAppKey(appKey);
		DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();
		HttpRequestData requestData = new HttpRequestData(UrlInvariant.InitUrl());
		requestData.getHttpArgs().add(new HttpArg("ViewWidth", deviceInfo.ViewWidth));
		requestData.getHttpArgs().add(new HttpArg("ViewHeight", deviceInfo.ViewHeight));
		requestData.getHttpArgs().add(new HttpArg("ScaleFactor", deviceInfo.ScaleFactor));
		requestData.getHttpArgs().add(new HttpArg("Key", appKey));
		requestData.getHttpArgs().add(new HttpArg("DeviceId", deviceInfo.DeviceId));
		requestData.getHttpArgs().add(new HttpArg("SDKVersion", deviceInfo.SDKVersion));
		requestData.getHttpArgs().add(new HttpArg("OSName", deviceInfo.OSName));
		requestData.getHttpArgs().add(new HttpArg("OSVersion", deviceInfo.OSVersion));
		requestData.getHttpArgs().add(new HttpArg("AppVersion", deviceInfo.AppVersion));
		requestData.getHttpArgs().add(new HttpArg("AppUrl", deviceInfo.AppUrl));
		requestData.getHttpArgs().add(new HttpArg("AppPlatformVersion", deviceInfo.AppPlatformVersion));
		requestData.getHttpArgs().add(new HttpArg("DeviceName", deviceInfo.DeviceName));
		requestData.getHttpArgs().add(new HttpArg("DeviceFirmwareVersion", deviceInfo.DeviceFirmwareVersion));
		requestData.getHttpArgs().add(new HttpArg("DeviceHardwareVersion", deviceInfo.DeviceHardwareVersion));
		requestData.getHttpArgs().add(new HttpArg("DeviceManufacturer", deviceInfo.DeviceManufacturer));
		requestData.getHttpArgs().add(new HttpArg("appuid", deviceInfo.appuid));
		requestData.getHttpArgs().add(new HttpArg("TickCount", String.valueOf(deviceInfo.TickCount)));
		requestData.getHttpArgs().add(new HttpArg("DeviceTag", deviceInfo.DeviceTag));
		requestData.getHttpArgs().add(new HttpArg("DeviceSign", deviceInfo.DeviceSign));
		requestData.getHttpArgs().add(new HttpArg("IsDebug", String.valueOf(deviceInfo.IsDebug)));
		requestData.getHttpArgs().add(new HttpArg("Region", deviceInfo.Region));
		requestData.getHttpArgs().add(new HttpArg("Language", deviceInfo.Language));
		requestData.getHttpArgs().add(new HttpArg("UserId", deviceInfo.UserId));
		requestData.getHttpArgs().add(new HttpArg("sdkflag", deviceInfo.sdkflag));
		return requestData.CreateUri().toString();
	}
	//初始化
	public void doRequestInitMarketing(String appKey, RequestDataCallBack callback)
	{
		// Sent directly without the init step, so the token argument is whatever AppInfo holds at
		// call time, which may be null or empty.
		DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();
		HttpRequestData requestData = new HttpRequestData(UrlInvariant.InitMakertUrl());
		requestData.getHttpArgs().add(new HttpArg("appkey", appKey));
		requestData.getHttpArgs().add(new HttpArg("deviceid", deviceInfo.DeviceId));
		requestData.getHttpArgs().add(new HttpArg("advertisingId", deviceInfo.advertisingId));
		requestData.getHttpArgs().add(new HttpArg("sdkflag", deviceInfo.sdkflag));

		requestData.getHttpArgs().add(new HttpArg("ashwid", deviceInfo.aSHWID));
		requestData.getHttpArgs().add(new HttpArg("pushuri", deviceInfo.pushuri));

		requestData.getHttpArgs().add(new HttpArg("packagename", deviceInfo.packagename));
		requestData.getHttpArgs().add(new HttpArg("packageversion", deviceInfo.packageversion));
		requestData.getHttpArgs().add(
				new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo()
						.getToken()));

		Map<String, String> DefaultRequestHeaders = new LinkedHashMap<String, String>();
		DefaultRequestHeaders.put("appkey", appKey);
		URL httpUrl = requestData.CreateUri();
		this.request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_INIT_MARKETING, callback);
	}

	//渠道
	public void doRequestInitcid(String appKey, RequestDataCallBack callback)
	{
		// Like the marketing call, skips init and sends the channel ID with the current token; the
		// result arrives tagged REQUEST_TYPE_INIT_CID.
		HttpRequestData requestData = new HttpRequestData(UrlInvariant.InitCidUrl());
		requestData.getHttpArgs().add(new HttpArg("cid", MGSdkPlatform.getInstance().getAppInfo().getChannelID()));
		requestData.getHttpArgs().add(new HttpArg("token",
				MGSdkPlatform.getInstance().getAppInfo().getToken()));

		Map<String, String> DefaultRequestHeaders = new LinkedHashMap<String, String>();
		DefaultRequestHeaders.put("appkey", appKey);
		URL httpUrl = requestData.CreateUri();
		this.request("GET", DefaultRequestHeaders, httpUrl.toString(), null,
				REQUEST_TYPE_INIT_CID, callback);
	}

	/**
	 * 初始化并登录
	 * 
	 * @param callback
	 */
	public void doRequestLogin(String account, String password, int requestType,
							   RequestDataCallBack callback)
	{
		// Same as the two-argument overload, except the caller's requestType is echoed to the
		// callback instead of REQUEST_TYPE_LOGIN.
		HttpRequestData requestData = doRequestLoginParamter(account,password);
		doRequestWithInit(requestType,requestData, callback);
	}
	/**
	 * 初始化并登录
	 *
	 * @param callback
	 */
	public void doRequestLogin(String account, String password,
			RequestDataCallBack callback)
	{
		HttpRequestData requestData = doRequestLoginParamter(account,password);
		doRequestWithInit(REQUEST_TYPE_LOGIN,requestData, callback);
	}

	private HttpRequestData doRequestLoginParamter(String account, String password)
	{
		// The password is not sent as typed. It goes through EncryptUtil.encodeMd5AndBase64, and
		// every '-' in the result becomes '+'. doRequestRegister applies the same transform, so
		// the two must change together.
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.SignInUrl());
		requestData.getHttpArgs().add(new HttpArg("Account", account));
		requestData.getHttpArgs().add(
				new HttpArg("Password",EncryptUtil.encodeMd5AndBase64(password)
								.replace("-", "+")));
		return requestData;
	}

	/**
	 * 注销
	 *
	 * @param callback
	 */
	public void doRequestLogout(RequestDataCallBack callback)
	{
		// Carries no arguments of its own, only the token that doRequestWithInit appends.
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.SignOutUrl());
		doRequestWithInit(REQUEST_TYPE_LOGOUT,requestData, callback);
	}

	/**
	 * 注册
	 *
	 * @param account
	 * @param password
	 * @param callback
	 */
	public void doRequestRegister(String account, String password,
			RequestDataCallBack callback)
	{
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.NormalSignUpUrl());
		requestData.getHttpArgs().add(new HttpArg("Account", account));
		requestData.getHttpArgs().add(
				new HttpArg("Password",EncryptUtil.encodeMd5AndBase64(password)
								.replace("-", "+")));
		doRequestWithInit(REQUEST_TYPE_REGISTER,requestData, callback);
	}

	/**
	 * 是否允许注册
	 *
	 * @param callback
	 */
	public void doRequestAllowRegister(RequestDataCallBack callback)
	{
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.AllowRegisterUrl());
		doRequestWithInit(REQUEST_TYPE_ALLOW_REGISTER,requestData, callback);
	}

	/**
	 * 获取游客账号
	 *
	 * @param callback
	 */
	public void doRequestGetVisitorAccount(RequestDataCallBack callback)
	{
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.GetNewAccount());
		doRequestWithInit(REQUEST_TYPE_GET_VISITOR_ACCOUNT,requestData, callback);
	}

	/**
	 * 发送邮箱验证码
	 *
	 * @param email
	 * @param callback
	 */
	public void doRequestGetEmailVerificationCode(String email,
			RequestDataCallBack callback)
	{
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.GetCodeInBindEmail());
		requestData.getHttpArgs().add(new HttpArg("email", email));
		// Sends the fixed flag value "1" alongside the email; doRequestGetPhoneVerificationCode
		// sends the same flag.
		requestData.getHttpArgs().add(new HttpArg("flag", "1"));
		doRequestWithInit(REQUEST_TYPE_GET_EMAIL_VERIFICATION_CODE,requestData, callback);
	}

	/**
	 * 绑定邮箱
	 *
	 * @param email
	 * @param code
	 * @param callback
	 */
	public void doRequestBindEmail(String email, String code,
			RequestDataCallBack callback)
	{
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.BindEmailAndSignIn());
		requestData.getHttpArgs().add(new HttpArg("email", email));
		requestData.getHttpArgs().add(new HttpArg("code", code));
		doRequestWithInit(REQUEST_TYPE_BIND_EMAIL,requestData, callback);
	}

	/**
	 * 发送手机验证码
	 *
	 * @param tel
	 * @param callback
	 */
	public void doRequestGetPhoneVerificationCode(String tel,
			RequestDataCallBack callback)
	{
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.GetCodeInBindPhone());
		requestData.getHttpArgs().add(new HttpArg("tel", tel));
		requestData.getHttpArgs().add(new HttpArg("flag", "1"));
		doRequestWithInit(REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE,requestData, callback);
	}

	/**
	 * 手机绑定
	 *
	 * @param phoneNumber
	 * @param code
	 * @param callback
	 */
	public void doRequestBindPhone(String phoneNumber, String code,
			RequestDataCallBack callback)
	{
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.BindPhoneAndSignIn());
		requestData.getHttpArgs().add(new HttpArg("phonenumber", phoneNumber));
		requestData.getHttpArgs().add(new HttpArg("code", code));
		doRequestWithInit(REQUEST_TYPE_BIND_PHONE,requestData, callback);
	}

	/**
	 * 发送手机验证码
	 *
	 * @param phonenumber
	 * @param callback
	 */
	public void doRequestGetPhoneVerificationCode1(String phonenumber,
			RequestDataCallBack callback)
	{
		// Differs from doRequestGetPhoneVerificationCode in its URL, in the argument name
		// (phonenumber instead of tel), in having no flag argument, and in its request type 13.
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.GetCodeUrl());
		requestData.getHttpArgs().add(new HttpArg("phonenumber", phonenumber));
		doRequestWithInit(REQUEST_TYPE_GET_PHONE_VERIFICATION_CODE_1,requestData,
				callback);
	}

	/**
	 * 手机注册
	 *
	 * @param phoneNumber
	 * @param code
	 * @param callback
	 */
	public void doRequestPhoneRegister(String phoneNumber, String code,
			RequestDataCallBack callback)
	{
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.PhoneSignUpUrl());
		requestData.getHttpArgs().add(new HttpArg("phonenumber", phoneNumber));
		requestData.getHttpArgs().add(new HttpArg("code", code));
		doRequestWithInit(REQUEST_TYPE_PHONE_REGISTER,requestData, callback);
	}
	/**
	 * 获取支付渠道
	 *
	 * @param callback
	 */
	public void doRequestGetPayChannel(String goodskey, RequestDataCallBack callback)
	{
		// Region and Language come from DeviceInfo; the language argument name is lower-case here,
		// while the init request sends it as Language.
		DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.GetPayMethods());
		requestData.getHttpArgs().add(new HttpArg("goodskey", goodskey));
		requestData.getHttpArgs().add(new HttpArg("Region", deviceInfo.Region));
		requestData.getHttpArgs().add(new HttpArg("language", deviceInfo.Language));
		doRequestWithInit(REQUEST_TYPE_GET_PAY_CHANNEL,requestData, callback);
	}

	/**
	 * 获取支付之后的资产
	 * @param callback
	 */
	public void doRequestGetPaySuccessProductList(RequestDataCallBack callback)
	{
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.UpdateAssetsUrl());
		doRequestWithInit(REQUEST_TYPE_GET_PAY_SUCCESS_PRODUCT_LIST,requestData, callback);
	}

	/**
	 * 请求支付是否成功
	 *
	 * @param callback
	 */

	public void doRequestGetPayIsSuccess(RequestJsonDataCallBack callback,String orderkey)
	{
		// Goes straight to request() with no init step and no token. The order key becomes a path
		// segment: a base X with key A1 gives X/A1.
		String base = UrlInvariant.GetOrderStatus()+"/"+orderkey;
		HttpRequestData requestData = new HttpRequestData(
				base);

		final Map<String, String> DefaultRequestHeaders = new LinkedHashMap<String, String>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		// Passing a RequestJsonDataCallBack makes the worker parse the body as JSON and tag the
		// message with arg2 = 1.
		this.request("GET", DefaultRequestHeaders, httpUrl.toString(), null,REQUEST_TYPE_GET_PAY_IS_SUCCESS_STATUS, callback);

	}

	/**
	 * 消费
	 *
	 * @param assetId
	 * @param callback
	 */
	public void doRequestAssetUse(String assetId, RequestDataCallBack callback)
	{
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.UseAssetUrl());
		requestData.getHttpArgs().add(new HttpArg("assetId", assetId));
		doRequestWithInit(REQUEST_TYPE_ASSET_USE,requestData, callback);
	}

	/**
	 * 第三方登录
	 *
	 * @param tag
	 * @param openId
	 * @param callback
	 */
	public void doRequestThirdpartyLogin(String tag, String openId,
			RequestDataCallBack callback)
	{
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.ThirdLoginUrl());
		requestData.getHttpArgs().add(new HttpArg("tag", tag));
		requestData.getHttpArgs().add(new HttpArg("open_id", openId));
		doRequestWithInit(REQUEST_TYPE_GET_THIRDPARTY_LOGIN,requestData, callback);
	}

	/**
	 * 节日
	 *
	 * @param callback
	 */
	public void doRequestHoliday(RequestDataCallBack callback)
	{
		// Bypasses request(). requestHoliday fetches the URL on its own thread with no token and
		// reads holidays_flag from the JSON body.
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.HolidayUrl());

		final Map<String, String> DefaultRequestHeaders = new LinkedHashMap<String, String>();
		DefaultRequestHeaders.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
		URL httpUrl = requestData.CreateUri();
		this.requestHoliday("GET", DefaultRequestHeaders, httpUrl
				.toString());
	}

	/**
	 * 是否防沉迷
	 *
	 * @param callback
	 */
	public void doRequestIfAnti(RequestDataCallBack callback)
	{
		// When the AntiAddictionOpenAndroid switch is 0, no request is made; a message with arg1 0
		// goes to the antiAdditionHandler instead.
		if (MGSdkPlatform.getInstance().AntiAddictionOpenAndroid == 0)
		{
			final Message message = Message.obtain();
			message.arg1 = 0;
			UserInfoApplication.getInstance().antiAdditionHandler
					.sendMessage(message);
		} else
		{
			HttpRequestData requestData = new HttpRequestData(
					UrlInvariant.IsAntiUrl());
			doRequestWithInit(REQUEST_TYPE_GET_IFANTI,requestData, callback);
		}

	}

	/**
	 * 防沉迷认证
	 *
	 * @param card_type
	 * @param card_id
	 * @param real_name
	 * @param callback
	 */
	public void doRequestAnti(String card_type, String card_id,
			String real_name, RequestDataCallBack callback)
	{
		HttpRequestData requestData = new HttpRequestData(
				UrlInvariant.AntiAdditionUrl());
		// The card type is sent under the argument name card_type2.
		requestData.getHttpArgs().add(new HttpArg("card_type2", card_type));
		requestData.getHttpArgs().add(new HttpArg("card_id", card_id));
		requestData.getHttpArgs().add(new HttpArg("real_name", real_name));
		doRequestWithInit(REQUEST_TYPE_GET_ANTIADDITION,requestData, callback);
	}

	public <T> void request(final String method,
							final Map<String, String> headers,final String httpUrl,
							final byte[] postData, int requestType,T callback)
	{
		// A callback matching several interfaces is stored in every matching field. The instanceof
		// chain on the worker thread then decides how its response is parsed.
		if (callback instanceof RequestDataCallBack)
		{
			this.requestDataCallBack = (RequestDataCallBack) callback;
		}
		if (callback instanceof RequestJsonDataCallBack)
		{
			this.requestJsonDataCallBack = (RequestJsonDataCallBack)callback;
		}

		if (callback instanceof RequestInitCallBack)
		{
			this.requestInitCallBack = (RequestInitCallBack) callback;
		}
		// 每个请求用自己的Handler，回调不会被之后的请求替换
		final Handler myMessageHandler = createMessageHandler(requestDataCallBack, requestJsonDataCallBack, requestInitCallBack);

		// Each call starts a new thread with no pool or queue, so concurrent calls run in parallel
		// and may complete in any order.
		final Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{

				BufferedReader reader = null;
				HttpURLConnection conn = null;
				String result = "";
				try
				{
					URL url = new URL(httpUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod(method);
					conn.setConnectTimeout(CONNECTION_TIMEOUT);
					conn.setReadTimeout(READ_TIMEOUT);
					conn.setUseCaches(false);
					// Output is enabled only when postData is non-null; every caller in this class
					// passes null.
					conn.setDoOutput(postData != null);
					conn.setDoInput(true);
					setHeaders(conn,headers);

					conn.connect();
					// HttpURLConnection's getInputStream throws for statuses of 400 and above.
					// That case lands in the catch below and is reported as REQUEST_NETWORK, not
					// REQUEST_FAILED.
					int localStatusCode = conn.getResponseCode();
					InputStream is = conn.getInputStream();
					reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
					StringBuilder sb = new StringBuilder();
					String line = null;
					// readLine strips line endings, so a body of "<a>" and "</a>" on two lines is
					// joined as "<a></a>" before parsing.
					while (null != (line = reader.readLine()))
					{
						sb.append(line);
					}
					is.close();
					result = sb.toString();

					LogUtil.d(TAG, "请求：" + httpUrl, false);
					LogUtil.d(TAG, "响应：" + result, false);
					LogUtil.WriteDebug(
							"请求：" + httpUrl);
					LogUtil.WriteDebug(
							"响应：" + httpUrl + ":\n" + result);
					Message msg = Message.obtain();
					msg.arg1 = requestType;

					// Only status 200 produces a message here; any other status that did not throw
					// sends nothing to the handler.
					if (localStatusCode == 200)
					{
						// Routing by callback type sets arg2: 0 for RequestDataCallBack and 3 for
						// RequestInitCallBack, both parsed as XML by HttpXmlRequest, and 1 for
						// anything else, parsed as JSON.
						if (callback instanceof RequestDataCallBack) {
							// The return value of OnHttpResponseHandler picks success or failure.
							// The root or asyncError it leaves on the shared HttpXmlRequest
							// instance becomes msg.obj; if that field is null, no message is sent.
							if (HttpXmlRequest.getInstance().OnHttpResponseHandler(result))
							{
								if (HttpXmlRequest.getInstance().root != null)
								{
									// For a login, the handler receives what 0, arg1 4 and arg2 0,
									// and calls requestDataCallBack.onRequestResult(4, 0, root,
									// null).
									msg.what = REQUEST_SUCCESS;
									msg.obj = HttpXmlRequest.getInstance().root;
									msg.arg2 = 0;
									myMessageHandler.sendMessage(msg);
								}
							}
							else if (HttpXmlRequest.getInstance().asyncError != null)
							{
								msg.what = REQUEST_FAILED;
								msg.obj = HttpXmlRequest.getInstance().asyncError;
								msg.arg2 = 0;
								myMessageHandler.sendMessage(msg);
							}
						} else if (callback instanceof RequestInitCallBack) {
							if (HttpXmlRequest.getInstance().OnHttpResponseHandler(result))
							{
								if (HttpXmlRequest.getInstance().root != null)
								{
									msg.what = REQUEST_SUCCESS;
									msg.obj = HttpXmlRequest.getInstance().root;
									msg.arg2 = 3;
									myMessageHandler.sendMessage(msg);
								}
							}
							else if (HttpXmlRequest.getInstance().asyncError != null)
							{
								msg.what = REQUEST_FAILED;
								msg.obj = HttpXmlRequest.getInstance().asyncError;
								msg.arg2 = 3;
								myMessageHandler.sendMessage(msg);
							}
						} else {
							try {
								// Any body that parses as a JSON object counts as success; its
								// content is not inspected for an error here.
								JSONObject json = new JSONObject(result);
                                msg.what = REQUEST_SUCCESS;
                                msg.obj = json;
                                msg.arg2 = 1;
                                myMessageHandler.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A body that isn't JSON is passed to the XML handler only to
                                // obtain an AsyncError; the handler's return value is not used.
                                HttpXmlRequest.getInstance().OnHttpResponseHandler(result);
                                if (HttpXmlRequest.getInstance().asyncError != null)
                                {
                                    msg.what = REQUEST_FAILED;
                                    msg.obj = HttpXmlRequest.getInstance().asyncError;
                                    msg.arg2 = 1;
                                    myMessageHandler.sendMessage(msg);
                                }
                            }
                        }
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					// Any exception while connecting, reading or parsing becomes an AsyncError
					// with code -1. Its message is formatted from a string resource with "-1", the
					// URL and the exception's cause.
					AsyncError error = new AsyncError(AndroidUtil.getString(
											R.string.error_message_http_response_exception
											, "" + -1, httpUrl, e.getCause()));
					error.setErrorCode(-1);
					Message msg = Message.obtain();
					msg.arg1 = requestType;
					// Reuses the arg2 kind codes, 1 for JSON, 3 for init and 0 otherwise, so the
					// handler reaches the callback of this request's kind.
					msg.arg2 = callback instanceof RequestJsonDataCallBack ? 1 : callback instanceof RequestInitCallBack ? 3 : 0;
					msg.what = REQUEST_NETWORK;
					msg.obj = error;
					myMessageHandler.sendMessage(msg);
				} finally
				{
					// Closes the reader whether or not reading finished; a failure to close is
					// only printed.
					if (reader != null)
					{
						try
						{
							reader.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					conn.disconnect();
				}
			}
		});
		thread.start();
	}

	/**
	 * Uses its own 5000 ms connect timeout instead of CONNECTION_TIMEOUT. It always sends GET with
	 * no headers and reads the body in the platform default charset.
	 */
	protected void requestHoliday(String method, Map<String, String> headers,
		String httpUrl)
	{

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					URL url = new URL(httpUrl);
					HttpURLConnection httpURLConnection = (HttpURLConnection) url
							.openConnection();
					httpURLConnection.setRequestMethod("GET");
					httpURLConnection.setConnectTimeout(5000);
					int responseCode = httpURLConnection.getResponseCode();
					StringBuffer str = new StringBuffer();
					// On a non-200 status str stays empty, so the JSONObject constructor below
					// throws on the empty text and the exception is only printed.
					if (responseCode == 200)
					{

						InputStream inputStream = httpURLConnection
								.getInputStream();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(inputStream));
						str = new StringBuffer();
						String readLine = null;
						while ((readLine = reader.readLine()) != null)
						{
							str.append(readLine);
						}
						reader.close();
						LogUtil.i("test", "doInBackground: " + str.toString());
					}
					try
					{
						// Expects a body shaped like {"data":{"holidays_flag":...}}; the flag
						// value is only printed to standard output.
						JSONObject json = new JSONObject(str.toString());
						JSONObject jsonData = json.getJSONObject("data");
						String result = jsonData.getString("holidays_flag");
						System.out.println(result);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					httpURLConnection.disconnect();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Copies every header onto the connection in the map's iteration order, which is insertion
	 * order for the LinkedHashMaps built here; a null map adds none.
	 */
	static void setHeaders(HttpURLConnection conn, Map<String, String> headers)
	{
		if (headers != null) {

			for (String key : headers.keySet())
			{
				conn.setRequestProperty(key, headers.get(key));
			}
		}
	}

	private Handler createMessageHandler(final RequestDataCallBack requestDataCallBack,
			final RequestJsonDataCallBack requestJsonDataCallBack, final RequestInitCallBack requestInitCallBack)
	{
		// Bound to the main looper, so every callback runs on the UI thread even though the
		// request itself ran on a worker thread.
		return new Handler(Looper.getMainLooper(), new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			// what is the status, arg1 the request type and arg2 the callback kind (0 data, 1
			// JSON, 3 init). A message with any other kind or status reaches no callback.
			int msgType = msg.what;
			int requestType = msg.arg1;
			int callBackType = msg.arg2;
			Element root = null;
			JSONObject json = null;
			AsyncError error = null;
			switch (msgType)
			{
			// On success, msg.obj is an Element for kinds 0 and 3 and a JSONObject for kind 1, and
			// it is passed with a null error.
			case REQUEST_SUCCESS:
				if (callBackType == 0) {
					root = (Element) msg.obj;
					requestDataCallBack.onRequestResult(requestType, REQUEST_SUCCESS,
							root, null);
				}
				if (callBackType == 1) {
					json = (JSONObject) msg.obj;
					requestJsonDataCallBack.onRequestResult(requestType, REQUEST_SUCCESS, json, null);
				}
				if (callBackType == 3) {
					root = (Element) msg.obj;
					requestInitCallBack.onRequestResult(requestType, REQUEST_SUCCESS,
							root, null);
				}
				break;
			// The failure and network cases both carry an AsyncError in msg.obj and pass a null
			// root.
			case REQUEST_FAILED:
				if (callBackType == 0) {
					error = (AsyncError) msg.obj;
					requestDataCallBack.onRequestResult(requestType, REQUEST_FAILED, null, error);
				}
				if (callBackType == 1) {
					error = (AsyncError) msg.obj;
					requestJsonDataCallBack.onRequestResult(requestType, REQUEST_FAILED, null, error);
				}
				if (callBackType == 3) {
					error = (AsyncError) msg.obj;
					requestInitCallBack.onRequestResult(requestType, REQUEST_FAILED, null, error);
				}
				break;
			case REQUEST_NETWORK:
				if (callBackType == 0) {
					error = (AsyncError) msg.obj;
					requestDataCallBack.onRequestResult(requestType, REQUEST_NETWORK, null,
							error);
				}
				if (callBackType == 1) {
					error = (AsyncError) msg.obj;
					requestJsonDataCallBack.onRequestResult(requestType, REQUEST_NETWORK, null, error);
				}
				if (callBackType == 3) {
					error = (AsyncError) msg.obj;
					requestInitCallBack.onRequestResult(requestType, REQUEST_NETWORK, null, error);
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler fall through to its own handleMessage, which does
			// nothing for a plain Handler.
			return false;
		}
	});
	}

	/*** 所有接口的回调函数 */
	public interface RequestDataCallBack
	{
		/**
		 * Receives XML results with requestState set to REQUEST_SUCCESS, REQUEST_FAILED or
		 * REQUEST_NETWORK. From request(), root is non-null only on success and error only
		 * otherwise.
		 */
		public void onRequestResult(int requestType, int requestState,
									Element root, AsyncError error);
	}

	/*** 所有接口的回调函数 */
	public interface RequestJsonDataCallBack
	{
		/**
		 * Receives JSON results; on success, root is the whole parsed response body.
		 */
		public void onRequestResult(int requestType, int requestState,
									JSONObject root, AsyncError error);
	}

	/*** ini接口的回调函数 */
	public interface RequestInitCallBack
	{
		/**
		 * Has the same shape as RequestDataCallBack but is a separate type, so request() routes it
		 * as kind 3. The public doRequestWithInit may also call it directly with requestType 0 and
		 * a null root and error.
		 */
		public void onRequestResult(int requestType, int requestState,
									Element root, AsyncError error);
	}

}
