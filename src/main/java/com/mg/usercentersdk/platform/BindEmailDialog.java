/*
 * Binds an email address or phone number to the account in two steps: send a verification code,
 * then bind with that code. bindType picks the channel and must be set before the dialog is first
 * shown, because onCreate reads it for the hint. One callback handles both steps and tells them
 * apart by request type. A successful bind closes this dialog and reopens mLastDialog.
 */
package com.mg.usercentersdk.platform;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.util.ResourceManager;

import org.w3c.dom.Element;

/* 绑定邮箱(bindType 0)或手机(bindType 1)：发送验证码，再用验证码绑定 */
public class BindEmailDialog extends Dialog implements View.OnClickListener {
    /**
     * 0 means email and any other value means phone; the default is 0.
     */
    public int bindType;
    private Activity mActivity;
    /**
     * Shown again after a successful bind, so it must be non-null.
     */
    private Dialog mLastDialog;
    private EditText mAccount;
    private EditText mCode;

    public BindEmailDialog(Activity context, Dialog last) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        mActivity = context;
        mLastDialog = last;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mg_sdk_bind_dialog);
        mAccount = findViewById(R.id.mg_sdk_bind_account);
        mAccount.setHint(bindType == 0 ? R.string.mg_sdk_email_hint : R.string.mg_sdk_phone_hint);
        mCode = findViewById(R.id.mg_sdk_bind_code);
        findViewById(R.id.mg_sdk_send_code).setOnClickListener(this);
        findViewById(R.id.mg_sdk_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read for either button; the code is simply not used when a code is being
        // sent.
        String account = mAccount.getText().toString();
        String code = mCode.getText().toString();
        if (v.getId() == R.id.mg_sdk_send_code) {
            if (bindType == 0) {
                HttpRequest.getInstance().doRequestGetEmailVerificationCode(account, requestDataCallBack);
            } else {
                HttpRequest.getInstance().doRequestGetPhoneVerificationCode(account, requestDataCallBack);
            }
        } else if (bindType == 0) {
            HttpRequest.getInstance().doRequestBindEmail(account, code, requestDataCallBack);
        } else {
            HttpRequest.getInstance().doRequestBindPhone(account, code, requestDataCallBack);
        }
    }

    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int type, int requestState, Element element, AsyncError error) {
            if (requestState != HttpRequest.REQUEST_SUCCESS) {
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
            } else if (type == HttpRequest.REQUEST_TYPE_BIND_EMAIL || type == HttpRequest.REQUEST_TYPE_BIND_PHONE) {
                Toast.makeText(mActivity, R.string.mg_sdk_bind_success, Toast.LENGTH_SHORT).show();
                dismiss();
                mLastDialog.show();
            } else {
                Toast.makeText(mActivity, R.string.mg_sdk_code_sent, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
