/*
 * Shared callback for the anti-addiction status request. On success it forwards the status number
 * to UserInfoApplication's antiAdditionHandler; on failure it shows the error as a toast using the
 * SDK's application context.
 */
package com.mg.usercentersdk.platform;

import android.os.Message;
import android.widget.Toast;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.util.UserInfoApplication;

import org.w3c.dom.Element;

public class CommonAntiAddition {
    /* 防沉迷状态：0不需要，1已认证，2需要认证；以Message.arg1发给antiAdditionHandler */
    public static HttpRequest.RequestDataCallBack requestDataCallBackIfAnti = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int requestType, int requestState, Element root, AsyncError error) {
            if (requestState == HttpRequest.REQUEST_SUCCESS) {
                Message message = Message.obtain();
                // status must parse as an integer, or NumberFormatException is thrown.
                message.arg1 = Integer.parseInt(root.getAttribute("status"));
                UserInfoApplication.getInstance().antiAdditionHandler.sendMessage(message);
            } else {
                Toast.makeText(MGSdkPlatform.getInstance().getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
