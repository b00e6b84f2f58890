/*
 * Frame layout holding one MgWebview that loads the payment page with extra request headers, and
 * relays a success or failure message to the game's pay listener. The host must forward its
 * lifecycle calls; resume, pause and destroy are passed on to the WebView.
 */
package com.mg.usercentersdk.platform.payment;

import android.app.Activity;
import android.widget.FrameLayout;

import com.mg.usercentersdk.assi.webview.MgWebview;
import com.mg.usercentersdk.util.CallbackListener;
import com.mg.usercentersdk.util.UserInfoApplication;

import java.util.Hashtable;

/* 支付渠道页面：在MgWebview中打开商店地址，并把支付结果交给游戏 */
public class PaymentView_Channel extends FrameLayout {
    private MgWebview webview;

    public PaymentView_Channel(Activity activity) {
        super(activity);
        webview = new MgWebview(activity);
        addView(webview);
    }

    public void show(String url, Hashtable<String, String> headers) {
        // The view is made visible before the page starts loading, and the headers go with that
        // first page request.
        setVisibility(VISIBLE);
        webview.loadUrl(url, headers);
    }

    public void OnScriptNotify(boolean success, String message) {
        CallbackListener<String> listener = UserInfoApplication.getInstance().getPayListener();
        // With no pay listener set, the result is dropped.
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onSuccess(message);
        } else {
            listener.onFailed(message);
        }
    }

    public void onStart() {
    }

    public void onResume() {
        webview.onResume();
    }

    public void onPause() {
        webview.onPause();
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
        // After destroy the WebView must not be used again.
        webview.destroy();
    }
}
