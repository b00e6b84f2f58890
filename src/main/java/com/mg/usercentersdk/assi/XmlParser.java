/*
 * Copies fields from a successful XML response root into the shared objects held by the
 * MGSdkPlatform singleton. Each method expects the root that HttpXmlRequest produced for a code 0
 * response. ParseInitialize tolerates null; the others do not check. The user and asset parsers
 * write straight into the singleton's UserInfo and AppInfo, so those objects change in place and
 * every reader sees the new values at once.
 */
package com.mg.usercentersdk.assi;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.platform.model.AppInfo;
import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.platform.model.PayMethodMode;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.util.UserInfoApplication;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlParser
{
	/* 初始化：token、商店地址、单机标志、防沉迷开关；init失败时没有root，不改动 */
	public static void ParseInitialize(Element root)
	{
		if (root == null) return;
		AppInfo appInfo = MGSdkPlatform.getInstance().getAppInfo();
		appInfo.setToken(root.getAttribute("token"));
		appInfo.setStoreUri(root.getAttribute("storeuri"));
		appInfo.setSingleGame(root.getAttribute("singlegame"));
		// A missing or non-numeric anti attribute makes parseInt throw NumberFormatException,
		// after the token, store and single game fields have already been set.
		MGSdkPlatform.getInstance().AntiAddictionOpenAndroid = Integer.parseInt(root.getAttribute("anti"));
	}

	/* 用户信息，并记住账号和刚输入的密码 */
	public static AsyncResult<Object> ParseUserInfo(Element root)
	{
		// An empty or absent id means the response carried no user, so nothing is changed and a
		// failed result is returned.
		if (root.getAttribute("id").equals(""))
		{
			return new AsyncResult<Object>(new AsyncError("no user info"));
		}
		UserInfo userInfo = MGSdkPlatform.getInstance().getUserInfo();
		userInfo.setId(root.getAttribute("id"));
		userInfo.setToken(root.getAttribute("token"));
		userInfo.setAccount(root.getAttribute("account"));
		userInfo.setBindEmail(Boolean.parseBoolean(root.getAttribute("bindemail")));
		userInfo.setBindPhone(Boolean.parseBoolean(root.getAttribute("bindphone")));
		// The password comes from UserInfoApplication, which holds what the login screens last
		// received. saveAccount moves this account to the front of the stored list.
		MGSdkPlatform.getInstance().getStore().saveAccount(userInfo.getAccount(),
				UserInfoApplication.getInstance().getPassword());
		return new AsyncResult<Object>();
	}

	/* 商品价格和支付渠道 */
	public static OneGoodModeAsyncResult ParsePaymethod(Element root)
	{
		OneGoodModeAsyncResult result = new OneGoodModeAsyncResult(root.getAttribute("price"),
				Integer.parseInt(root.getAttribute("othernum")), root.getAttribute("otherurl"));
		// getElementsByTagName searches all descendants, not only direct children, in document
		// order.
		NodeList methods = root.getElementsByTagName("method");
		for (int i = 0; i < methods.getLength(); i++)
		{
			Element method = (Element) methods.item(i);
			PayMethodMode payMethod = new PayMethodMode();
			payMethod.setIcon(method.getAttribute("icon"));
			payMethod.setPaymentType(method.getAttribute("type"));
			payMethod.setPaymentCode(method.getAttribute("code"));
			payMethod.setPaymentCountry(method.getAttribute("country"));
			result.getPayMethods().add(payMethod);
		}
		return result;
	}

	/* 已购资产：isOrg为true时写入原始列表，否则写入当前列表 */
	public static AsyncResult<Object> ParsePayResults(Element root, boolean isOrg)
	{
		AppInfo appInfo = MGSdkPlatform.getInstance().getAppInfo();
		ArrayList<AssetsInfo> list = isOrg ? appInfo.getOrgAssetsInfoList() : appInfo.getAssetsInfoList();
		// Clearing first makes the list mirror this response exactly; a response with no asset
		// elements leaves it empty.
		list.clear();
		NodeList assets = root.getElementsByTagName("asset");
		for (int i = 0; i < assets.getLength(); i++)
		{
			Element asset = (Element) assets.item(i);
			list.add(new AssetsInfo(asset.getAttribute("id"), asset.getAttribute("goodskey")));
		}
		return new AsyncResult<Object>();
	}
}
