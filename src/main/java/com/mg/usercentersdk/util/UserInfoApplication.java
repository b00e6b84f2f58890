/*
 * Holds one process-wide session record in an eagerly created singleton: the signed-in account's
 * credentials, ids, token, login type, screen orientation, saved-user list and the last callback
 * data and message. It also holds the game's listeners for login, assets and payment. Other SDK
 * code writes these through the setters and later reads the listeners back to report results, so a
 * listener must be set before the flow that reports through it, or the getter returns null.
 * Nothing here is synchronized, so these are plain fields shared across threads.
 */
package com.mg.usercentersdk.util;

import android.os.Handler;

import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.platform.model.UserBean;

import java.util.ArrayList;
import java.util.List;

/* 保存当前会话的状态和游戏设置的回调 */
public class UserInfoApplication {
    public static final int LOGIN_TYPE_ACCOUNT = 1;
    public static String LOGIN_TYPE_BINDING = "";
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same fields.
     */
    private static UserInfoApplication instance = new UserInfoApplication();

    /**
     * Taken when the singleton is built on first use of the class, not at sign-in.
     */
    public long startTime = System.currentTimeMillis();
    public Handler antiAdditionHandler;
    private String accountId;
    private String password;
    private int mLoginType;
    private int mScreenOrientation;
    private String userID;
    private String userToken;
    private String userLoginName;
    private String mCallBackData;
    private String mCallBackMessage;
    private boolean login;
    private List<UserBean> userList;
    /**
     * The login test registers its listener here, and onSuccess receives the sign-in as a JSON
     * string with userName, userId and token.
     */
    private CallbackListener<String> loginListener;
    private CallbackListener<ArrayList<AssetsInfo>> assetsListener;
    private CallbackListener<String> payListener;

    public static UserInfoApplication getInstance() {
        return instance;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setmLoginType(int mLoginType) {
        this.mLoginType = mLoginType;
    }

    public int getmScreenOrientation() {
        return mScreenOrientation;
    }

    public void setmScreenOrientation(int mScreenOrientation) {
        this.mScreenOrientation = mScreenOrientation;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserLoginName(String userLoginName) {
        this.userLoginName = userLoginName;
    }

    public String getmCallBackData() {
        return mCallBackData;
    }

    public void setmCallBackData(String mCallBackData) {
        this.mCallBackData = mCallBackData;
    }

    public String getmCallBackMessage() {
        return mCallBackMessage;
    }

    public void setmCallBackMessage(String mCallBackMessage) {
        this.mCallBackMessage = mCallBackMessage;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setUserList(List<UserBean> userList) {
        this.userList = userList;
    }

    public CallbackListener<String> getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(CallbackListener<String> loginListener) {
        this.loginListener = loginListener;
    }

    public CallbackListener<ArrayList<AssetsInfo>> getAssetsListener() {
        return assetsListener;
    }

    public void setAssetsListener(CallbackListener<ArrayList<AssetsInfo>> assetsListener) {
        this.assetsListener = assetsListener;
    }

    public CallbackListener<String> getPayListener() {
        return payListener;
    }

    public void setPayListener(CallbackListener<String> payListener) {
        this.payListener = payListener;
    }
}
