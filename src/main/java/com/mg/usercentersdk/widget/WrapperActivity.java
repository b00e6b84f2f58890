/*
 * Single Activity that hosts whichever SDK screen the starting Intent asks for. EXTRA_SHOW picks
 * the payment view or the anti-addiction dialog; any other or missing value shows the
 * existing-account login dialog. The newest instance is kept statically so other SDK code can
 * reach it, for example to show or hide the shared loading dialog. In payment mode, every
 * lifecycle callback, activity result and back press goes to the PaymentView after the framework's
 * own handling. In the dialog modes paymentView stays null, so those forwards do nothing.
 */
package com.mg.usercentersdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.mg.usercentersdk.platform.AntiAdditionDialog;
import com.mg.usercentersdk.platform.ExistingAccountLoginDialog;
import com.mg.usercentersdk.platform.model.PaymentGoodsInfo;
import com.mg.usercentersdk.platform.payment.PaymentView;

/* 承载SDK所有界面的Activity：登录对话框、防沉迷对话框或支付界面 */
public class WrapperActivity extends Activity {
    public static final String EXTRA_SHOW = "mg_sdk_show";
    public static final String EXTRA_GOODS = "mg_sdk_goods";
    public static final String SHOW_LOGIN = "login";
    public static final String SHOW_ANTI_ADDITION = "anti_addition";
    public static final String SHOW_PAYMENT = "payment";

    /**
     * Assigned in onCreate; null until the first wrapper is created.
     */
    private static WrapperActivity instance;
    private ProgressDialog loadingDialog;
    private PaymentView paymentView;

    public static WrapperActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        String show = getIntent().getStringExtra(EXTRA_SHOW);
        if (SHOW_PAYMENT.equals(show)) {
            // The goods arrive as a Serializable extra under EXTRA_GOODS; a payment Intent without
            // that extra hands null to PaymentView.
            paymentView = new PaymentView(this, (PaymentGoodsInfo) getIntent().getSerializableExtra(EXTRA_GOODS));
            setContentView(paymentView);
        } else if (SHOW_ANTI_ADDITION.equals(show)) {
            new AntiAdditionDialog(this).show();
        } else {
            new ExistingAccountLoginDialog(this).show();
        }
    }

    public void showLoadingDialog() {
        // Created once and reused, so repeated calls show the same non-cancelable dialog, and the
        // user cannot dismiss it; only hideLoadingDialog closes it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The payment view gets the key first. The activity closes only when there is no payment
        // view or the view returns false.
        if (paymentView == null || !paymentView.onBackKey()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (paymentView != null) {
            paymentView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paymentView != null) {
            paymentView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (paymentView != null) {
            paymentView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (paymentView != null) {
            paymentView.onStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (paymentView != null) {
            paymentView.onRestart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (paymentView != null) {
            paymentView.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (paymentView != null) {
            paymentView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /* 返回键处理，返回true表示已处理 */
    public interface BackKeyListener {
        boolean onBackKey();
    }
}
