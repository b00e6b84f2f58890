/*
 * WebView with JavaScript enabled that exposes itself to page scripts as MgSdk, so the page can
 * hand an order key back to Java through setOrderKey.
 */
package com.mg.usercentersdk.assi.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/* 支付页面通过JavaScript接口MgSdk.setOrderKey交回订单号 */
public class MgWebview extends WebView {
    /**
     * Static and shared by every instance; each call overwrites the last value.
     */
    public static String MG_ORDER_KEY = "";

    public MgWebview(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(this, "MgSdk");
    }

    @JavascriptInterface
    public void setOrderKey(String orderKey) {
        MG_ORDER_KEY = orderKey;
    }
}
