/*
 * Shows a payment panel for one digital good and opens the chosen payment channel. The constructor
 * inflates the layout, collects up to twelve tagged channel buttons and, when goods info is given,
 * requests the good's payment methods. The response fills in the price and binds each visible
 * button to a tag holding the goods info and its method. A click turns that tag into a store URL
 * opened in a separate channel view attached to this view's parent. Closing may report newly added
 * assets, starts polling order status by the static order key, and finishes the activity, while
 * lifecycle calls are forwarded to the channel view.
 */
package com.mg.usercentersdk.platform.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.DeviceInfo;
import com.mg.usercentersdk.assi.OneGoodModeAsyncResult;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpArg;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.assi.http.HttpRequestData;
import com.mg.usercentersdk.assi.webview.MgWebview;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.platform.model.PayMethodMode;
import com.mg.usercentersdk.platform.model.PaymentGoodsInfo;
import com.mg.usercentersdk.util.EventHandler;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.android.AndroidUtil;
import com.mg.usercentersdk.util.android.IPredicate;
import com.mg.usercentersdk.util.mix.StringUtil;
import com.mg.usercentersdk.widget.WrapperActivity;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class PaymentView extends FrameLayout implements  WrapperActivity.BackKeyListener {
    String TAG = LogUtil.TAG + "///PaymentView";

    /**
     * Host activity, used to inflate the layout, to post button updates with runOnUiThread, to
     * show toasts and to be finished by close().
     */
    private Activity mActivity;

    //region 定义控件
    private ImageButton closeButton;//关闭按钮
    GridLayout paychannels;
    /**
     * Filled once in initView from the tagged children of paychannels, in the order the finder
     * returns them; the response callback walks this list by index.
     */
    ArrayList<ImageButton> buttons;
    TextView txtPayNum;
    //endregion
    PaymentView_Channel paymentView_Channel;
    String txtPayNumPrefix;//支付金额前缀
    /**
     * Points at the most recently constructed panel; a later constructor call overwrites it.
     */
    public static PaymentView instance;
    /**
     * Rebuilt on each successful method response with only its icon set; it is bound to the button
     * at slot payNumber.
     */
    PayMethodMode otherPayMethod;
    /**
     * Last parsed method response, read later by the runnable posted to the UI thread.
     */
    OneGoodModeAsyncResult good;
    public PaymentGoodsInfo goodsinfo;

    /**
     * initView runs before goodsinfo is assigned and before showImpl, because the response
     * callback writes into txtPayNum and the buttons that initView looks up.
     */
    public PaymentView(Activity mainActivity, PaymentGoodsInfo paymentGoodsInfo) {
        super(mainActivity);
        this.mActivity = mainActivity;
        // Inflated without a root and then added as this frame's only child.
        View layout = inflate(mainActivity, R.layout.payment_view_layout, null);
        this.addView(layout);
        instance = this;
        initView();
        this.goodsinfo = paymentGoodsInfo;
        showImpl();
    }

    protected void initView() {
        txtPayNum = findViewById(R.id.txtPayNum);
        txtPayNumPrefix = AndroidUtil.getString(R.string.payment_view_need_to_pay);
        paychannels = findViewById(R.id.paychannels);

        paymentView_Channel = new PaymentView_Channel(mActivity);
        paymentView_Channel.setVisibility(View.GONE);
        buttons = AndroidUtil.findChildren(paychannels, new IPredicate<View>() {
            // The counter lives in this single predicate object and rises only for ImageButtons
            // tagged "paychannelBtn". With fourteen such buttons, the 13th and 14th reach 13 and
            // 14 and are left out.
            int index = 0;

            @Override
            public boolean test(View ui) {
                try {
                    if (!(ui instanceof ImageButton)) {
                        return false;
                    }
                    String tag = (String) ui.getTag();
                    boolean isPayChannelBtn = "paychannelBtn".equals(tag);
                    if (!isPayChannelBtn) {
                        return false;
                    }
                    index++;
                    // 最多取12个支付渠道按钮
                    if (index > 12) {
                        return false;
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }, true);
        AndroidUtil.setLayoutParams(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // 设置子视图可以超过本视图
        this.setClipChildren(false);
        // The close button is looked up by its tag rather than by an id.
        closeButton=findViewWithTag("mg_sdk_btn_close");
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    /**
     * With null goods info nothing is requested and the buttons keep their layout state.
     */
    protected void showImpl() {
        if (this.goodsinfo != null) {
            this.show(goodsinfo);
        }
    }

    /**
     * Returns without showing the loading dialog when the goods key is null or empty. Otherwise
     * the dialog stays up until the callback below hides it, which it does first on every path.
     */
    public void show(final PaymentGoodsInfo goodsinfo) {
        if (StringUtil.isNullOrEmpty(goodsinfo.getDigitalGoodsKey())){
            return;
        }
        WrapperActivity.getInstance().showLoadingDialog();

        HttpRequest.getInstance().doRequestGetPayChannel(goodsinfo.getDigitalGoodsKey(), requestDataCallBack);
    }

    /**
     * Handles the pay-channel response. Button changes are posted with runOnUiThread, while error
     * toasts are raised directly from this callback.
     */
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int requestType, int requestState, Element xmlResult, AsyncError error) {
            WrapperActivity.getInstance().hideLoadingDialog();
            AsyncResult result = null;

            if (requestState == HttpRequest.REQUEST_SUCCESS) {

                switch (requestType) {
                    // 获取支付渠道
                    case HttpRequest.REQUEST_TYPE_GET_PAY_CHANNEL:
                        // A completed parse is cast to OneGoodModeAsyncResult; a failed one falls
                        // through to the error handling after the switch.
                        result = XmlParser.ParsePaymethod(xmlResult);
                        if (result.getIsCompleted()) {
                            PaymentView.this.good = (OneGoodModeAsyncResult) result;
                            otherPayMethod = new PayMethodMode();
                            //没有other_payment_url时按语言使用默认图标
                            DeviceInfo deviceInfo = MGSdkPlatform.getInstance().getDeviceInfo();
                            // A non-empty other_payment_url wins; otherwise one of two fixed
                            // images is chosen by whether the device language contains "zh".
                            if (PaymentView.this.good.getOtherPaymentUrl() != null && !PaymentView.this.good.getOtherPaymentUrl().isEmpty()) {
                                otherPayMethod.setIcon(PaymentView.this.good.getOtherPaymentUrl());
                            } else {
                                otherPayMethod.setIcon(deviceInfo.Language.contains("zh") ? "https://pic.payments.example/images/server/payment/sdk_payments.png" : "https://pic.payments.example/images/server/payment/sdk_paymentwall.png");
                            }
                            System.out.println("good.getPayMethods().size():" + PaymentView.this.good.getPayMethods().size());
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // payNumber is the zero-based button slot for the extra
                                    // method: 6 (the seventh button) by default, else
                                    // otherPaymentNum minus one. With otherPaymentNum 4 and five
                                    // listed methods, buttons 0 to 2 get methods 0 to 2, button 3
                                    // gets the extra method, and methods 3 and 4 get no button.
                                    int payNumber = 6;
                                    if (PaymentView.this.good.getOtherPaymentNum() != 0){
                                        payNumber = PaymentView.this.good.getOtherPaymentNum() - 1;
                                    }
                                    // The price is appended directly to the localized prefix with
                                    // no separator or formatting.
                                    txtPayNum.setText(txtPayNumPrefix + PaymentView.this.good.getPrice());
                                    for (int i = 0; i < buttons.size(); i++) {
                                        final ImageButton btn = buttons.get(i);
                                        // A button is shown while i is below the number of
                                        // listed methods or is the other slot, and not above
                                        // payNumber. So with 3 methods and otherPaymentNum 0,
                                        // buttons 0 to 2 and the other slot 6 show. Buttons
                                        // outside this range keep their current visibility.
                                        if ((PaymentView.this.good.getPayMethods().size() > i || payNumber == i) && payNumber >=i) {
                                            btn.setVisibility(VISIBLE);
                                            if (payNumber == i) {
                                                btn.setImageURI(Uri.parse(otherPayMethod.getIcon()));
                                                // Replaces the "paychannelBtn" string tag with the
                                                // two-item array that onPaychannelBtnClick reads
                                                // back as goods info then method.
                                                btn.setTag(new Object[]{goodsinfo, otherPayMethod});
                                            } else {
                                                btn.setImageURI(Uri.parse(PaymentView.this.good.getPayMethods().get(i).getIcon()));
                                                btn.setTag(new Object[]{goodsinfo, PaymentView.this.good.getPayMethods().get(i)});
                                            }
                                            // The listener captures the final btn so each click
                                            // passes its own button and tag.
                                            btn.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    onPaychannelBtnClick(btn);
                                                }
                                            });
                                        }
                                    }
                                }
                            });

                        }
                        break;
                }
                //响应解析后回调，并判断解析结果
                if (!result.getIsCompleted()) {
                    result.getErrorInfo();
                    Log.d(LogUtil.TAG, "onRequestResult: " + result.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                    Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any non-success state is wrapped from the AsyncError and reported in the same
                // way as a failed parse.
                result = new AsyncResult(error);
                //回调
                result.getErrorInfo();
                Log.d(LogUtil.TAG, "onRequestResult: " + result.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * These three public fields hold the type, code and country of the most recently clicked
     * channel.
     */
    public String payType = "";
    public String code = "";
    public String country = "";

    /**
     * Reads the tag array set by the response callback, records the channel fields and builds the
     * store URL with an appkey header. For type "S" only the fields are updated and nothing opens.
     * For any other type the channel view is attached once; if this panel has no parent it is
     * shown unattached.
     */
    private void onPaychannelBtnClick(ImageButton sender) {
        Object[] arr = (Object[]) sender.getTag();
        PaymentGoodsInfo goods = (PaymentGoodsInfo) arr[0];
        PayMethodMode paychannel = (PayMethodMode) arr[1];
        payType = paychannel.getPaymentType();
        code = paychannel.getPaymentCode();
        country = paychannel.getPaymentCountry();
        String url = appendGoodInfoToUrl(MGSdkPlatform.getInstance().getAppInfo().getStoreUri(), goods, paychannel);
        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("appkey", MGSdkPlatform.getInstance().getAppInfo().getAppKey());
        LogUtil.i(PaymentView.class.getName(), "paymentChannelButtonClick:url=" + url);
        if (!"S".equals(payType)) {
            if (paymentView_Channel.getParent() == null) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.addView(paymentView_Channel);
                }
            }
            paymentView_Channel.show(url, headers);
        }
    }

    /**
     * Adds query arguments in a fixed order. comment and callback are added only when non-empty.
     * goodskey and goodsnum are added only when the key is not blank and the count is above zero,
     * so a count of 0 sends neither. token and the three payment fields are always added. Any
     * exception is logged and yields null, which the click handler still passes to the channel
     * view.
     */
    static String appendGoodInfoToUrl(String url, PaymentGoodsInfo good, PayMethodMode paychannel) {
        try {
            HttpRequestData requestData = new HttpRequestData(url);
            if (!StringUtil.isNullOrEmpty(good.getComment())) {
                requestData.getHttpArgs().add(new HttpArg("comment", good.getComment()));
            }
            if (!StringUtil.isNullOrEmpty(good.getCallbackId())) {
                requestData.getHttpArgs().add(new HttpArg("callback", good.getCallbackId()));
            }
            requestData.getHttpArgs().add(new HttpArg("token", MGSdkPlatform.getInstance().getAppInfo().getToken()));
            if (!StringUtil.isNullOrWhiteSpace(good.getDigitalGoodsKey())){
                if (good.getDigitalGoodsCount() > 0 ){
                    requestData.getHttpArgs().add(new HttpArg("goodskey", good.getDigitalGoodsKey()));
                    requestData.getHttpArgs().add(new HttpArg("goodsnum", String.valueOf(good.getDigitalGoodsCount())));
                }
            }
            requestData.getHttpArgs().add(new HttpArg("paymentType", paychannel.getPaymentType()));
            requestData.getHttpArgs().add(new HttpArg("paymentCode", paychannel.getPaymentCode()));
            requestData.getHttpArgs().add(new HttpArg("paymentCountry", paychannel.getPaymentCountry()));

            return requestData.CreateUri().toString();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(PaymentView.class.getName(), e.getMessage(), true);
        }
        return null;
    }

    /**
     * Returns true without any action.
     */
    public boolean onTopMenuLeftClick(View sender) {
        return true;
    }

    /**
     * Only hides the panel; unlike close() it fires no close handler, sends no query and does not
     * finish the activity.
     */
    public boolean onTopMenuRightClick(View sender) {
        this.setVisibility(GONE);

        return true;
    }

    public void onShow() {
    }

    /**
     * Run by both onHide() and close() with this panel as sender and a null argument.
     */
    public EventHandler onCloseHandler = new EventHandler();

    /**
     * Fires the close handler and detaches the channel view, but does not hide the panel, send
     * queries or finish the activity.
     */
    public void onHide() {
        onCloseHandler.execute(this, null);
        if (paymentView_Channel.getParent() != null) {
            ((ViewGroup) paymentView_Channel.getParent()).removeView(paymentView_Channel);
        }
    }

    /**
     * Hides, notifies close listeners, sends the asset query only when getSingleGame is the string
     * "true", sends the order-status query with the current static order key, detaches the channel
     * view and then finishes the activity. Both queries answer through the callbacks below after
     * finish() has been called.
     */
    public void close() {
        this.setVisibility(GONE);
        this.onCloseHandler.execute(this, null);
        if (MGSdkPlatform.getInstance().getAppInfo().getSingleGame().equals("true")) {
            //查询已支付商品列表
            HttpRequest.getInstance().doRequestGetPaySuccessProductList(requestDataCallBackAssets);
        }
        HttpRequest.getInstance().doRequestGetPayIsSuccess(requestDataCallBackQueryOrderStatus, MgWebview.MG_ORDER_KEY);
        if (paymentView_Channel.getParent() != null) {
            ((ViewGroup) paymentView_Channel.getParent()).removeView(paymentView_Channel);
        }
        mActivity.finish();
    }

    /**
     * Compares the freshly stored asset list with the saved original and reports only assets whose
     * id the original lacks.
     */
    HttpRequest.RequestDataCallBack requestDataCallBackAssets = new HttpRequest.RequestDataCallBack() {
        @Override
        public void onRequestResult(int requestType, int requestState, Element xmlResult, AsyncError error) {
            WrapperActivity.getInstance().hideLoadingDialog();
            AsyncResult result = null;

            if (requestState == HttpRequest.REQUEST_SUCCESS) {

                switch (requestType) {
                    //查询资产
                    case HttpRequest.REQUEST_TYPE_GET_PAY_SUCCESS_PRODUCT_LIST:
                        result = XmlParser.ParsePayResults(xmlResult, false);
                        if (result.getIsCompleted()) {
                            ArrayList<AssetsInfo> assetsInfoList = MGSdkPlatform.getInstance().getAppInfo().getAssetsInfoList();
                            ArrayList<AssetsInfo> assetsInfoListOrg = MGSdkPlatform.getInstance().getAppInfo().getOrgAssetsInfoList();
                            //取出修改过的assetsInfoList在original里面没有的
                            ArrayList<AssetsInfo> assetInfo = new ArrayList<>();
                            // Nested scan by id: with current ids A, B, C and original ids A, B,
                            // only C is collected. Assets that were removed are never reported.
                            for (int i = 0; i < assetsInfoList.size(); i++) {
                                String id = assetsInfoList.get(i).getId();
                                boolean find = false;
                                for (int j = 0; j < assetsInfoListOrg.size(); j++) {
                                    String orgId = assetsInfoListOrg.get(j).getId();
                                    if (id.equals(orgId)) {
                                        find = true;
                                        break;
                                    }
                                }
                                if (!find) {
                                    assetInfo.add(assetsInfoList.get(i));
                                }
                            }

                            //把修改过的参数对应到org
                            assetsInfoListOrg.clear();
                            // Copies the entries into the same list object the app info holds,
                            // rather than swapping in a new list.
                            for (AssetsInfo asstesInfo : assetsInfoList) {
                                assetsInfoListOrg.add(asstesInfo);
                            }

                            //只有当原始值与当前值不同的时候才会发出通知
                            if (assetInfo.size() > 0) {
                                Log.d(LogUtil.TAG, "assetInfo.size: " + assetInfo.size());
                                AssetsChangeNotify(assetInfo);
                            }
                        }
                        break;
                }
                //响应解析后回调，并判断解析结果
                if (!result.getIsCompleted()) {
                    result.getErrorInfo();
                    Log.d(LogUtil.TAG, "onRequestResult: " + result.getErrorInfo());
                    UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                    Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                result = new AsyncResult(error);
                //回调
                result.getErrorInfo();
                Log.d(LogUtil.TAG, "onRequestResult: " + result.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                Toast.makeText(mActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Retries left for a pending order. The value is static, so it is shared by every panel, and
     * it is reset to 3 on each final outcome.
     */
    private static int query_times = 3;
    //异步请求支付状态接口回调
    HttpRequest.RequestJsonDataCallBack requestDataCallBackQueryOrderStatus = new HttpRequest.RequestJsonDataCallBack() {
        @Override
        public void onRequestResult(int requestType, int requestState, JSONObject responseJsonData, AsyncError error) {
            WrapperActivity.getInstance().hideLoadingDialog();
            AsyncResult result = null;

            if (requestState == HttpRequest.REQUEST_SUCCESS) {
                switch (requestType) {
                    // 处理返回结果
                    case HttpRequest.REQUEST_TYPE_GET_PAY_IS_SUCCESS_STATUS:
                        try {
                            // get(...).toString() turns a numeric or string code into the same
                            // text, so 1 and "1" both match "1". A missing code throws
                            // JSONException, which is only printed.
                            String status = responseJsonData.get("code").toString();
                            switch (status) {
                                // Codes -1 and 3 report failure with the same message, and 1
                                // reports success. Each clears the static order key and restores
                                // the retry count.
                                case "-1":
                                    MgWebview.MG_ORDER_KEY = "";
                                    query_times = 3;
                                    paymentView_Channel.OnScriptNotify(false,"fail,玩家还未完成支付，选择关闭支付窗口");
                                    break;
                                case "1":
                                    MgWebview.MG_ORDER_KEY = "";
                                    query_times = 3;
                                    paymentView_Channel.OnScriptNotify(true,"success,玩家还完成支付，选择关闭支付窗口");
                                    break;
                                // Code 2 means still pending. Starting from 3, the count goes to
                                // 2, 1 and 0 over three re-queries, and a fourth pending answer
                                // reports a timeout, so close() leads to at most four queries.
                                case "2":
                                    try {
                                        if (query_times == 0){
                                            MgWebview.MG_ORDER_KEY = "";
                                            query_times = 3;
                                            paymentView_Channel.OnScriptNotify(false,"fail,查询超时");
                                        }else {
                                            // The two-second pause runs on the thread delivering
                                            // this callback, before the next request is sent with
                                            // the same order key.
                                            Thread.sleep(2000); // 设置休眠2秒
                                            HttpRequest.getInstance().doRequestGetPayIsSuccess(requestDataCallBackQueryOrderStatus, MgWebview.MG_ORDER_KEY);
                                            query_times--;
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "3":
                                    MgWebview.MG_ORDER_KEY = "";
                                    query_times = 3;
                                    paymentView_Channel.OnScriptNotify(false,"fail,玩家还未完成支付，选择关闭支付窗口");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }else {
                // Any state but success ends polling at once and is reported the same way as a
                // timeout.
                MgWebview.MG_ORDER_KEY = "";
                query_times = 3;
                paymentView_Channel.OnScriptNotify(false,"fail,查询超时");
            }
        }
    };

    /**
     * Static and independent of any panel. The list is delivered only when an assets listener is
     * registered on UserInfoApplication; otherwise it is just logged.
     */
    public static void AssetsChangeNotify(ArrayList<AssetsInfo> assetsInfoList) {
        LogUtil.i(PaymentView.class.getName(), "资产变更 回调;assetsInfoListOrg===" + assetsInfoList.size());
        if (UserInfoApplication.getInstance().getAssetsListener() != null) {
            UserInfoApplication.getInstance().getAssetsListener().onSuccess(assetsInfoList);
        }
    }

    @Override
    public boolean onBackKey() {
        return true;
    }

    /**
     * Only logs the result; nothing is passed on to the channel view.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "===handleActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    /**
     * These lifecycle methods each forward one call to the channel view, which initView always
     * creates, whether or not it is attached.
     */
    public void onStart() {
        paymentView_Channel.onStart();
    }

    public void onResume() {
        paymentView_Channel.onResume();
    }

    public void onPause() {
        paymentView_Channel.onPause();
    }

    public void onStop() {
        paymentView_Channel.onStop();
    }

    public void onRestart() {
        paymentView_Channel.onRestart();
    }

    public void onDestroy() {
        paymentView_Channel.onDestroy();
    }
}
