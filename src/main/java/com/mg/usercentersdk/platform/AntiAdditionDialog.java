/*
 * Real-name verification dialog. The submit button sends the card type, ID number and name through
 * HttpRequest.doRequestAnti. On success it shows the login-success text, passes
 * UserInfoApplication's saved callback data to the game's login listener, and closes both the
 * dialog and its host activity. On failure it only shows the error message and stays open for
 * another try.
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
import com.mg.usercentersdk.util.UserInfoApplication;

import org.w3c.dom.Element;

/* 防沉迷实名认证：姓名和身份证号，认证成功后按登录成功回调游戏 */
public class AntiAdditionDialog extends Dialog implements View.OnClickListener {
    /**
     * Card type code sent with every request; this dialog only offers the ID card type.
     */
    private static final String CARD_TYPE_ID_CARD = "1";
    private Activity mActivity;
    private EditText mRealName;
    private EditText mIdNumber;

    public AntiAdditionDialog(Activity context) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user cannot dismiss the dialog by tapping outside it.
        setCanceledOnTouchOutside(false);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mg_sdk_anti_addition_dialog);
        mRealName = findViewById(R.id.mg_sdk_real_name);
        mIdNumber = findViewById(R.id.mg_sdk_id_number);
        findViewById(R.id.mg_sdk_anti_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The fields are sent as typed, with no local checks, so empty input goes to the server
        // and its error comes back as a toast.
        HttpRequest.getInstance().doRequestAnti(CARD_TYPE_ID_CARD, mIdNumber.getText().toString(),
                mRealName.getText().toString(), requestDataCallBack);
    }

    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int type, int requestState, Element element, AsyncError error) {
            if (requestState != HttpRequest.REQUEST_SUCCESS) {
                // error is expected to be non-null whenever the request did not succeed.
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(mActivity, ResourceManager.mg_sdk_login_success, Toast.LENGTH_SHORT).show();
            if (UserInfoApplication.getInstance().getLoginListener() != null) {
                UserInfoApplication.getInstance().getLoginListener().onSuccess(
                        UserInfoApplication.getInstance().getmCallBackData());
            }
            dismiss();
            // Finishing mActivity also ends the activity hosting this dialog.
            mActivity.finish();
        }
    };
}
