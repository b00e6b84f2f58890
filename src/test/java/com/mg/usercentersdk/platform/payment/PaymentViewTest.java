/*
 * Runs the payment screen end to end against the HTTP server and game activity that the base test
 * class supplies. Each test registers a user and then opens PaymentView through MGSdkPlatform,
 * which only fires an intent; the test builds the WrapperActivity from that intent itself. Channel
 * buttons fill in asynchronously from the pay/methods answer. Clicking a channel loads the store
 * page into an MgWebview. Closing the view queries the order status the test set on the server and
 * reports the outcome through the pay and assets listeners.
 */
package com.mg.usercentersdk.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.StandInTest;
import com.mg.usercentersdk.assi.http.HttpRequestTest;
import com.mg.usercentersdk.assi.webview.MgWebview;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.model.AssetsInfo;
import com.mg.usercentersdk.platform.model.PayMethodMode;
import com.mg.usercentersdk.platform.model.PaymentGoodsInfo;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.widget.WrapperActivity;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class PaymentViewTest extends StandInTest {
    /**
     * Captures what the SDK reports for a payment: the close tests read its success and failed
     * slots, and only one of them should be filled.
     */
    private final Listener<String> pay = new Listener<>();
    private final Listener<ArrayList<AssetsInfo>> assets = new Listener<>();
    /**
     * The key is gem60, the count is 2, then the comment and the callback; the last three come
     * back as the goodsnum, comment and callback query parameters of the store URL.
     */
    private final PaymentGoodsInfo gems = new PaymentGoodsInfo("gem60", 2, "first buy", "cb-7");
    private WrapperActivity wrapper;
    private PaymentView view;

    @Before
    public void signInAndListen() throws Exception {
        UserInfoApplication.getInstance().setPayListener(pay);
        UserInfoApplication.getInstance().setAssetsListener(assets);
        // Registers an account so that the order and assets calls made later run as a signed-in
        // user.
        register("gina", "pw");
    }

    /**
     * setup() takes the activity through create, start and resume, so the view is attached before
     * any assertion. Each call replaces wrapper and view, so after a second open only the newest
     * screen is inspected.
     */
    private PaymentView open(PaymentGoodsInfo goods) {
        MGSdkPlatform.getInstance().paymentView(game, goods);
        Intent intent = shadowOf(game).getNextStartedActivity();
        wrapper = Robolectric.buildActivity(WrapperActivity.class, intent).setup().get();
        view = PaymentView.instance;
        assertSame(view, ((ViewGroup) wrapper.findViewById(android.R.id.content)).getChildAt(0));
        return view;
    }

    private PaymentView openWithChannels() throws InterruptedException {
        open(gems);
        // The methods answer arrives off the main thread, and button 0 turns visible only once it
        // is applied, so tests must wait on that before reading buttons.
        await(() -> view.buttons.get(0).getVisibility() == View.VISIBLE);
        return view;
    }

    /**
     * Each button's tag is an Object[] holding the goods info in slot 0 and its PayMethodMode in
     * slot 1.
     */
    private PayMethodMode channel(int i) {
        return (PayMethodMode) ((Object[]) view.buttons.get(i).getTag())[1];
    }

    /**
     * The store page's web view is the first child of paymentView_Channel; its shadow records the
     * last loaded URL and headers.
     */
    private ShadowWebView web() {
        return shadowOf((MgWebview) view.paymentView_Channel.getChildAt(0));
    }

    @Test
    public void channelsAreFilledForTheGoods() throws Exception {
        openWithChannels();
        // Shows the gem60 price as sent by the server; the count of 2 does not change it.
        assertEquals("Need to pay: 6.00", ((TextView) view.findViewById(R.id.txtPayNum)).getText().toString());
        // There are always twelve buttons; only as many as there are channels, including the
        // "other" one, become visible.
        assertEquals(12, view.buttons.size());
        for (int i = 0; i < 12; i++) {
            assertEquals("button " + i, i < 4 ? View.VISIBLE : View.GONE, view.buttons.get(i).getVisibility());
        }
        assertEquals("wechat", channel(0).getPaymentCode());
        assertSame(gems, ((Object[]) view.buttons.get(0).getTag())[0]);
        assertSame(view.otherPayMethod, channel(3)); // 3 methods and other_payment_num 4: the "other" channel in slot 3
        assertTrue(channel(3).getIcon().endsWith("sdk_paymentwall.png"));
    }

    @Test
    public void noGoodsKeySendsNothingAndAnUnknownKeyShowsTheServersMessage() throws Exception {
        // An empty goods key.
        open(new PaymentGoodsInfo("", 1, null, null));
        assertNull(ShadowDialog.getLatestDialog()); // no loading dialog: nothing was sent

        // An unknown key: the server's failure message appears as a toast, and the buttons stay
        // hidden.
        open(new PaymentGoodsInfo("nope", 1, null, null));
        await(() -> "Unknown goods: nope".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, view.buttons.get(0).getVisibility());
    }

    @Test
    public void aChannelLoadsTheStoreWithTheGoodsAndTheAppKey() throws Exception {
        openWithChannels();
        view.buttons.get(2).performClick(); // payment type "S": nothing is shown
        assertEquals("S", view.payType);
        assertNull(web().getLastLoadedUrl());

        // A "W" channel loads the store URI with the goods, payment and token fields as query
        // parameters, and sends the app key as an extra header.
        view.buttons.get(0).performClick();
        Uri url = Uri.parse(web().getLastLoadedUrl());
        assertTrue(url.toString().startsWith(MGSdkPlatform.getInstance().getAppInfo().getStoreUri() + "?"));
        assertEquals("first buy", url.getQueryParameter("comment"));
        assertEquals("cb-7", url.getQueryParameter("callback"));
        assertEquals(MGSdkPlatform.getInstance().getAppInfo().getToken(), url.getQueryParameter("token"));
        assertEquals("gem60", url.getQueryParameter("goodskey"));
        assertEquals("2", url.getQueryParameter("goodsnum"));
        assertEquals("W", url.getQueryParameter("paymentType"));
        assertEquals("wechat", url.getQueryParameter("paymentCode"));
        assertEquals("CN", url.getQueryParameter("paymentCountry"));
        assertEquals("demo-key", web().getLastAdditionalHttpHeaders().get("appkey"));
        // The channel container sits beside the payment view under the same parent, not inside it.
        assertSame(view.getParent(), view.paymentView_Channel.getParent());
    }

    /** Picks the first channel and lets the store page hand over its order key, as its script does. */
    private String order() throws Exception {
        openWithChannels();
        view.buttons.get(0).performClick();
        // The shadow web view runs no page script, so the key is fetched through
        // HttpRequestTest.orderKey and handed to setOrderKey by hand.
        String key = HttpRequestTest.orderKey(web().getLastLoadedUrl());
        ((MgWebview) view.paymentView_Channel.getChildAt(0)).setOrderKey(key);
        return key;
    }

    @Test
    public void closingAfterAPaidOrderReportsSuccessAndTheNewAssets() throws Exception {
        // Status "1" marks the order paid, and on the server this turns each of the two goods into
        // an asset.
        server.setOrderStatus(order(), "1");
        view.findViewWithTag("mg_sdk_btn_close").performClick();
        // The activity finishes at once; the status query and the listener callbacks arrive later,
        // hence the await.
        assertTrue(wrapper.isFinishing());
        await(() -> pay.success.get() != null && assets.success.get() != null);
        assertTrue(pay.success.get().startsWith("success"));
        // Two assets, because the order was placed with goodsnum 2.
        assertEquals(2, assets.success.get().size());
        assertEquals("gem60", assets.success.get().get(0).getGoodsKey());
        // Once the order is settled, the static order key is reset to empty.
        assertEquals("", MgWebview.MG_ORDER_KEY);
    }

    @Test
    public void aPendingOrderIsAskedAgainThenTimesOut() throws Exception {
        // With status "2" the order stays pending, so close keeps querying until it gives up.
        server.setOrderStatus(order(), "2");
        long start = System.currentTimeMillis();
        view.close();
        await(() -> pay.failed.get() != null);
        assertTrue(System.currentTimeMillis() - start >= 3 * 2000); // asked 3 more times, 2 s apart
        // A timeout is reported through failed with this fixed text, and success stays empty.
        assertEquals("fail,查询超时", pay.failed.get());
        assertNull(pay.success.get());
    }
}
