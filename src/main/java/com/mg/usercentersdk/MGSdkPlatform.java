/*
 * Holds the SDK's process-wide state in one eagerly created singleton and opens the SDK screens.
 * init must run first. It keeps the application context and builds fresh AppInfo, UserInfo,
 * DeviceInfo and AccountStore objects, which other classes read back through the getters. It also
 * readies ResourceManager and records the screen orientation. loginDialog, antiAdditionDialog and
 * paymentView all go through show, which starts WrapperActivity with a screen key and, for payment
 * only, the goods info.
 */
package com.mg.usercentersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mg.usercentersdk.assi.DeviceInfo;
import com.mg.usercentersdk.platform.model.AppInfo;
import com.mg.usercentersdk.platform.model.PaymentGoodsInfo;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.util.AccountStore;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.widget.WrapperActivity;

/* SDK入口：游戏先调用init，再打开登录、防沉迷或支付界面 */
public class MGSdkPlatform {
    /**
     * Created at class load, so getInstance never returns null. context, deviceInfo and store stay
     * null until init has run.
     */
    private static MGSdkPlatform instance = new MGSdkPlatform();
    /**
     * Set by XmlParser.ParseInitialize from the anti attribute of the init response.
     */
    public int AntiAddictionOpenAndroid;
    private Context context;
    private AppInfo appInfo = new AppInfo();
    private UserInfo userInfo = new UserInfo();
    private DeviceInfo deviceInfo;
    private AccountStore store;

    public static MGSdkPlatform getInstance() {
        return instance;
    }

    public void init(Context context, String appKey) {
        // Keeping the application context, not the caller's, stops this long-lived singleton from
        // holding on to an Activity.
        this.context = context.getApplicationContext();
        // Replaced on every init, so AppInfo or UserInfo references taken before init go stale and
        // their parsed data is dropped.
        appInfo = new AppInfo();
        appInfo.setAppKey(appKey);
        userInfo = new UserInfo();
        // The DeviceInfo constructor calls getVersion on this singleton, which works here because
        // the instance already exists.
        deviceInfo = new DeviceInfo(this.context);
        store = new AccountStore(this.context);
        ResourceManager.init(this.context);
        UserInfoApplication.getInstance().setmScreenOrientation(context.getResources().getConfiguration().orientation);
    }

    public Context getContext() {
        return context;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public AccountStore getStore() {
        return store;
    }

    public String getVersion() {
        return "1.0.0";
    }

    public void loginDialog(Activity activity) {
        show(activity, WrapperActivity.SHOW_LOGIN, null);
    }

    public void antiAdditionDialog(Activity activity) {
        show(activity, WrapperActivity.SHOW_ANTI_ADDITION, null);
    }

    public void paymentView(Activity activity, PaymentGoodsInfo goodsInfo) {
        show(activity, WrapperActivity.SHOW_PAYMENT, goodsInfo);
    }

    private void show(Activity activity, String what, PaymentGoodsInfo goodsInfo) {
        Intent intent = new Intent(activity, WrapperActivity.class);
        intent.putExtra(WrapperActivity.EXTRA_SHOW, what);
        // goodsInfo is null for login and anti-addiction. PaymentGoodsInfo is Serializable, so it
        // can travel as an extra.
        intent.putExtra(WrapperActivity.EXTRA_GOODS, goodsInfo);
        activity.startActivity(intent);
    }
}
