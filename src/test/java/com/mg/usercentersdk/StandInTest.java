/*
 * Base for Robolectric tests that drive the SDK over real HTTP against a local UserCenterServer,
 * with a plain built Activity playing the game. The base URL is set before init so even init's own
 * request goes to that server, and the server is stopped after each test. SDK answers are posted
 * to the main looper, so await idles that looper between checks. Answer and Listener record what
 * HTTP callbacks and game listeners were told, for later assertions.
 */
package com.mg.usercentersdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.mg.usercentersdk.assi.UrlInvariant;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.util.CallbackListener;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import stubs.UserCenterServer;

/** Starts the stand-in server on a free port, points the SDK at it and inits the SDK as a game does. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected UserCenterServer server;
    protected Activity game;

    @Before
    public void startStandIn() throws Exception {
        // baseUrl then reports the port the server actually took.
        server = new UserCenterServer(0);
        UrlInvariant.BaseUrl = server.baseUrl();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MGSdkPlatform.getInstance().init(game, "demo-key");
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** The SDK's answers arrive on the main looper: idle it until done holds, within a bound. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idling plus a 10 ms sleep, about five seconds. After that, the
        // final assert fails the test if the condition still does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** One HttpRequest call's answer: {requestType, state, root, error}. */
    public static class Answer implements HttpRequest.RequestDataCallBack {
        public final AtomicReference<Object[]> got = new AtomicReference<>();

        @Override
        public void onRequestResult(int requestType, int state, Element root, AsyncError error) {
            // All four values of one answer are stored together in one reference, so a reader
            // never sees a mix of two answers; a later answer replaces the earlier one.
            got.set(new Object[] {requestType, state, root, error});
        }

        public Answer await() throws InterruptedException {
            StandInTest.await(() -> got.get() != null);
            return this;
        }

        /**
         * These readers assume an answer arrived; before that, got.get() is null. attr needs a
         * non-null root, and error needs a non-null AsyncError.
         */
        public int state() { return (int) got.get()[1]; }

        public String attr(String name) { return ((Element) got.get()[2]).getAttribute(name); }

        public String error() { return ((AsyncError) got.get()[3]).getMessage(); }
    }

    /** A game's listener that keeps what it was told. */
    public static class Listener<T> implements CallbackListener<T> {
        public final AtomicReference<T> success = new AtomicReference<>();
        public final AtomicReference<String> failed = new AtomicReference<>();

        @Override
        public void onSuccess(T result) { success.set(result); }

        @Override
        public void onFailed(String message) { failed.set(message); }
    }

    protected Answer register(String account, String password) throws InterruptedException {
        Answer answer = new Answer();
        HttpRequest.getInstance().doRequestRegister(account, password, answer);
        return answer.await();
    }
}
