/*
 * Checks HttpRequest's calls end to end against the local server. Covered are init and its token,
 * sign-in, sign-up, visitor and third-party accounts, marketing init, bought assets, logout, phone
 * codes, the holiday flag, and how network and answer errors reach callbacks. Each call is made
 * with an Answer and awaited on the main looper. The state, the root element's attributes or the
 * error message are then compared with what the server was set up to return.
 */
package com.mg.usercentersdk.assi.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.StandInTest;
import com.mg.usercentersdk.assi.HttpXmlRequest;
import com.mg.usercentersdk.assi.UrlInvariant;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.w3c.dom.Element;

public class HttpRequestTest extends StandInTest {
    /**
     * The same singleton in every test; each test's starting point comes from the platform init in
     * the base class.
     */
    private final HttpRequest http = HttpRequest.getInstance();

    @Test
    public void initKeepsItsTokenSendsItAndIsNotRepeated() throws Exception {
        Answer init = new Answer();
        http.doRequestWithInit(init::onRequestResult);
        // State 0 is success. The init answer also fills the platform's AppInfo and the
        // anti-addiction switch read below.
        assertEquals(0, init.await().state());
        String token = MGSdkPlatform.getInstance().getAppInfo().getToken();
        assertFalse(token.isEmpty());
        assertEquals(server.baseUrl() + "store", MGSdkPlatform.getInstance().getAppInfo().getStoreUri());
        assertEquals("true", MGSdkPlatform.getInstance().getAppInfo().getSingleGame());
        assertEquals(1, MGSdkPlatform.getInstance().AntiAddictionOpenAndroid);

        Answer again = new Answer();
        // The second init must call back before returning: got is read without await, so an answer
        // that was only queued would leave it null and throw.
        http.doRequestWithInit(again::onRequestResult);
        assertNull(again.got.get()[2]); // answered at once, no second init
        assertEquals(token, MGSdkPlatform.getInstance().getAppInfo().getToken());

        Answer allow = new Answer();
        http.doRequestAllowRegister(allow); // the stand-in refuses a call without a known token
        assertEquals("1", allow.await().attr("allow"));
    }

    @Test
    public void signInChecksThePassword() throws Exception {
        register("bob", "secret");
        Answer right = new Answer();
        http.doRequestLogin("bob", "secret", right);
        assertEquals(0, right.await().state());
        assertEquals("bob", right.attr("account"));

        Answer wrong = new Answer();
        // Only the case of the first letter differs, so password matching is case-sensitive.
        http.doRequestLogin("bob", "Secret", wrong);
        assertEquals(HttpRequest.REQUEST_FAILED, wrong.await().state());
        assertEquals("Wrong account or password", wrong.error());

        // two calls in flight: each caller hears its own answer
        Answer again = new Answer();
        Answer channels = new Answer();
        http.doRequestLogin("bob", "secret", again);
        http.doRequestGetPayChannel("gem60", channels);
        assertEquals("bob", again.await().attr("account"));
        // gem60 is the goods key the server prices at 6.00; the asset test below buys the same
        // key.
        assertEquals("6.00", channels.await().attr("price"));
    }

    @Test
    public void registerVisitorThirdPartyMarketingAssetsAndLogout() throws Exception {
        assertEquals("carol", register("carol", "pw").attr("account"));
        // A second sign-up with the same account is refused, with the server's message as the
        // error.
        assertEquals("Account exists or is empty", register("carol", "pw").error());

        Answer visitor = new Answer();
        http.doRequestGetVisitorAccount(visitor);
        // The visitor answer carries both a generated account and its password on the same root.
        String guest = visitor.await().attr("account");
        Answer guestLogin = new Answer();
        http.doRequestLogin(guest, visitor.attr("password"), guestLogin); // the visitor's password signs in
        assertEquals(guest, guestLogin.await().attr("account"));

        Answer third = new Answer();
        http.doRequestThirdpartyLogin("google", "openid-1", third);
        // The server names a third-party account by joining provider and open id with a colon.
        assertEquals("google:openid-1", third.await().attr("account"));
        Answer thirdAgain = new Answer();
        http.doRequestThirdpartyLogin("google", "openid-1", thirdAgain);
        // The same provider and open id a second time give the same account id, not a new account.
        assertEquals(third.attr("id"), thirdAgain.await().attr("id"));

        Answer marketing = new Answer();
        // Both marketing inits take the app key given to init and only need state 0.
        http.doRequestInitMarketing("demo-key", marketing);
        assertEquals(0, marketing.await().state());
        Answer cid = new Answer();
        http.doRequestInitcid("demo-key", cid);
        assertEquals(0, cid.await().state());

        // an asset bought by a paid order is used once
        String store = MGSdkPlatform.getInstance().getAppInfo().getStoreUri() + "?token="
                + MGSdkPlatform.getInstance().getAppInfo().getToken() + "&goodskey=gem60&goodsnum=1";
        // orderKey loads the store page for one gem60 and reads the key it issues. Marking that
        // order "1" makes the server list it as a paid asset.
        server.setOrderStatus(orderKey(store), "1");
        Answer assets = new Answer();
        http.doRequestGetPaySuccessProductList(assets);
        // The root holds asset elements, and the first one's id attribute names the asset to use.
        String assetId = ((Element) assets.await().got.get()[2]).getElementsByTagName("asset").item(0)
                .getAttributes().getNamedItem("id").getNodeValue();
        Answer use = new Answer();
        http.doRequestAssetUse(assetId, use);
        assertEquals("gem60", use.await().attr("goodskey"));
        Answer useAgain = new Answer();
        http.doRequestAssetUse(assetId, useAgain);
        // The first use consumes the asset, so the second is refused by its id.
        assertEquals("Unknown asset: " + assetId, useAgain.await().error());

        Answer logout = new Answer();
        // After logout the session is gone, so a call that needs a signed-in user fails with the
        // server's message.
        http.doRequestLogout(logout);
        assertEquals(0, logout.await().state());
        Answer afterLogout = new Answer();
        http.doRequestGetPaySuccessProductList(afterLogout);
        assertEquals("Not signed in", afterLogout.await().error());
    }

    @Test
    public void phoneSignUpNeedsTheCodeItWasSent() throws Exception {
        Answer sent = new Answer();
        // Asks the server to send a code. lastCode later reads that code back from the server for
        // the right attempt.
        http.doRequestGetPhoneVerificationCode1("13800000001", sent);
        assertEquals(0, sent.await().state());
        Answer wrong = new Answer();
        http.doRequestPhoneRegister("13800000001", "wrong", wrong);
        assertEquals("Wrong verification code", wrong.await().error());
        Answer right = new Answer();
        http.doRequestPhoneRegister("13800000001", server.lastCode("13800000001"), right);
        assertEquals("13800000001", right.await().attr("account"));
        assertEquals("true", right.attr("bindphone"));
    }

    @Test
    public void holidayLogsTheFlag() throws Exception {
        // Saved so the finally block can restore the real streams. The holiday result is only
        // printed, so the test reads it from captured output.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush makes each printed line visible at once to the polling await.
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(printed, true));
        // A second server that answers every path with 503 and no body (length -1).
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        try {
            // With a null callback, the result shows only in the printed output.
            http.doRequestHoliday(null);
            // (?s) lets .* cross lines, so the pattern holds once any whole printed line is the
            // single digit 0 or 1.
            await(() -> printed.toString().matches("(?s)(.*\\n)?[01]\\r?\\n.*"));

            // an answer other than 200 is logged as a parse error, not a crash of the thread
            UrlInvariant.BaseUrl = "http://localhost:" + failing.getAddress().getPort() + "/";
            http.doRequestHoliday(null);
            await(() -> printed.toString().contains("JSONException"));
        } finally {
            System.setOut(out);
            System.setErr(err);
            failing.stop(0);
        }
    }

    @Test
    public void errorsOfTheNetworkAndOfTheAnswer() throws Exception {
        // the server's error answer to init reaches the init callback, and a call waiting on init still runs
        UrlInvariant.BaseUrl = server.baseUrl() + "nowhere/";
        // With the base URL under an unknown path, the server answers init with an error, which
        // arrives as the init callback's error.
        Answer badInit = new Answer();
        http.doRequestWithInit(badInit::onRequestResult);
        assertEquals("Invalid token", badInit.await().error());
        Answer afterBadInit = new Answer();
        // Queued behind the failed init, this call must still be sent and report its own request
        // type in slot 0.
        http.doRequestAllowRegister(afterBadInit);
        assertEquals(HttpRequest.REQUEST_TYPE_ALLOW_REGISTER, afterBadInit.await().got.get()[0]);
        // Set back so the following requests reach the real paths again.
        UrlInvariant.BaseUrl = server.baseUrl();

        register("erin", "pw");
        // With the server stopped, the next call fails to connect instead of getting an error
        // answer.
        server.stop();
        Answer down = new Answer();
        http.doRequestAllowRegister(down);
        assertEquals(HttpRequest.REQUEST_NETWORK, down.await().state());
        // The message gives status -1 and the full URL, here the base URL plus signup/allow. The
        // assertion message shows the actual text when the prefix differs.
        assertTrue(down.error(), down.error().startsWith("HTTP error -1 at " + server.baseUrl() + "signup/allow"));

        // a network error reaches the init callback and the order status callback too
        MGSdkPlatform.getInstance().init(game, "demo-key");
        // A fresh init with the server down must report REQUEST_NETWORK to the init callback.
        Answer initDown = new Answer();
        http.doRequestWithInit(initDown::onRequestResult);
        assertEquals(HttpRequest.REQUEST_NETWORK, initDown.await().state());
        AtomicReference<Integer> statusDown = new AtomicReference<>();
        // This callback gets the state as its second argument, and only that is kept.
        http.doRequestGetPayIsSuccess((type, state, json, error) -> statusDown.set(state), "order-1");
        await(() -> statusDown.get() != null);
        assertEquals(HttpRequest.REQUEST_NETWORK, (int) statusDown.get());

        // For malformed XML the parser returns false and leaves an error and no root on the shared
        // HttpXmlRequest.
        assertFalse(HttpXmlRequest.getInstance().OnHttpResponseHandler("<html>oops"));
        assertTrue(HttpXmlRequest.getInstance().asyncError != null);
        assertNull(HttpXmlRequest.getInstance().root);
    }

    /** Loads the store page as the pay view's web page would, and reads the order key it hands over. */
    public static String orderKey(String storeUrl) throws Exception {
        // A plain connection outside the SDK fetches the page as the pay web view would.
        HttpURLConnection conn = (HttpURLConnection) new URL(storeUrl).openConnection();
        // Captures the text between the quotes of setOrderKey('...'). If the page has no such
        // call, find fails the test.
        Matcher m = Pattern.compile("setOrderKey\\('([^']+)'\\)")
                .matcher(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(m.find());
        return m.group(1);
    }
}
