/*
 * Drives the existing-account login dialog as a player would, against the local server. It checks
 * what the game's login listener, toasts, the saved-account store and the started activities show.
 * Each screen opens through MGSdkPlatform.loginDialog, which starts a WrapperActivity; opened
 * builds that activity and takes its newest dialog, and view finds widgets by tag inside it.
 * Sign-in results arrive on the main looper, so the tests await the listener, a toast or a
 * finishing wrapper before asserting.
 */
package com.mg.usercentersdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.StandInTest;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.widget.WrapperActivity;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginDialogTest extends StandInTest {
    /**
     * Registered as the session's login listener before each test, so success holds the sign-in
     * JSON.
     */
    private final Listener<String> login = new Listener<>();
    private WrapperActivity wrapper;
    private Dialog dialog;

    @Before
    public void listen() {
        UserInfoApplication.getInstance().setLoginListener(login);
    }

    /** What the SDK shows after `from` started it. */
    private Dialog opened(Activity from) {
        // getNextStartedActivity also removes the Intent it returns, so each call to opened takes
        // the next start in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WrapperActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so onCreate has shown the screen before the latest
        // dialog is read.
        wrapper = Robolectric.buildActivity(WrapperActivity.class, intent).setup().get();
        return dialog = ShadowDialog.getLatestDialog();
    }

    private Dialog openLogin() {
        MGSdkPlatform.getInstance().loginDialog(game);
        return opened(game);
    }

    private <T extends View> T view(String tag) {
        // Unchecked: asking for the wrong widget type throws a ClassCastException where the result
        // is used, and a tag that is not found gives null.
        return dialog.getWindow().getDecorView().findViewWithTag(tag);
    }

    private void fill(String account, String password) {
        ((EditText) view("mg_sdk_login_dialog_userid_edittext")).setText(account);
        ((EditText) view("mg_sdk_login_dialog_password_edittext")).setText(password);
    }

    private void signIn(String account, String password) throws InterruptedException {
        // Cleared first so the await below waits for this sign-in, not for one from earlier in the
        // test.
        login.success.set(null);
        openLogin();
        fill(account, password);
        view("enter_game_button").performClick();
        await(() -> login.success.get() != null);
    }

    /** Taps the index-th link of a HyperLinkTextView, as a finger would. */
    private void tapLink(int id, int index) {
        TextView links = dialog.findViewById(id);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Spans are sorted by where they start, so index counts links in reading order: 0 is the
        // first link in the text.
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        spans[index].onClick(links);
    }

    @Test
    public void signInFromTheScreenReachesTheLoginListener() throws Exception {
        // With anti-addiction off on the server, the sign-in completes at once, unlike the last
        // test, where a verification dialog comes first.
        server.antiAddiction = 0;
        register("alice", "pw1");
        signIn("alice", "pw1");
        // The listener receives a JSON string whose userId and token match the platform's user
        // info.
        JSONObject json = new JSONObject(login.success.get());
        assertEquals("alice", json.getString("userName"));
        assertEquals(MGSdkPlatform.getInstance().getUserInfo().getId(), json.getString("userId"));
        assertEquals(MGSdkPlatform.getInstance().getUserInfo().getToken(), json.getString("token"));
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // Success closes both the dialog and the activity that hosts it.
        assertTrue(wrapper.isFinishing());
        // The store keeps the account with its password for the next opening.
        assertEquals("pw1", MGSdkPlatform.getInstance().getStore().queryUserBean().get(0).getPassword());
    }

    @Test
    public void anEmptyFieldSendsNothingAndAWrongPasswordShowsTheServersMessage() throws Exception {
        register("alice", "pw1");
        String token = MGSdkPlatform.getInstance().getAppInfo().getToken();
        openLogin();
        // An empty password is rejected before any request, with only a toast.
        fill("alice", "");
        view("enter_game_button").performClick();
        assertEquals("Account and password must not be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(dialog, ShadowDialog.getLatestDialog()); // no loading dialog: nothing was sent

        fill("alice", "pw2");
        view("enter_game_button").performClick();
        // The server's own error text becomes the toast. The dialog stays open, and the token from
        // init is unchanged.
        await(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals(token, MGSdkPlatform.getInstance().getAppInfo().getToken());
    }

    @Test
    public void savedAccountsCanBePickedAndDeleted() throws Exception {
        server.antiAddiction = 0;
        register("alice", "pw1");
        register("bob", "pw2");
        signIn("alice", "pw1");
        openLogin();
        // With one saved account there is nothing to pick, so the list button is hidden.
        assertEquals(View.GONE, view("mg_sdk_login_dialog_userlist_imagebutton").getVisibility());
        // Closed by hand so the next signIn opens a fresh screen.
        dialog.dismiss();
        signIn("bob", "pw2");

        openLogin();
        EditText account = view("mg_sdk_login_dialog_userid_edittext");
        EditText password = view("mg_sdk_login_dialog_password_edittext");
        assertEquals("bob", account.getText().toString()); // the newest saved account
        assertEquals("pw2", password.getText().toString());
        // Two saved accounts make the list button appear.
        View listButton = view("mg_sdk_login_dialog_userlist_imagebutton");
        assertEquals(View.VISIBLE, listButton.getVisibility());
        listButton.performClick();
        ListView list = view("mg_sdk_login_dialog_userlist_listview");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the newest account (bob) and row 1 is alice; only bob's row shows the logo.
        View bobRow = list.getAdapter().getView(0, null, list);
        View aliceRow = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, bobRow.findViewWithTag("mg_sdk_history_logo_imageview").getVisibility());
        assertEquals(View.INVISIBLE, aliceRow.findViewWithTag("mg_sdk_history_logo_imageview").getVisibility());

        // Picking a row fills both fields from that saved account and folds the list away.
        list.performItemClick(aliceRow, 1, 1);
        assertEquals("alice", account.getText().toString());
        assertEquals("pw1", password.getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        // The delete button on bob's row removes that saved account from the store, leaving only
        // alice.
        bobRow.findViewWithTag("mg_sdk_username_del_button").performClick();
        assertEquals(1, MGSdkPlatform.getInstance().getStore().getAccountList().length);
        assertEquals("alice", MGSdkPlatform.getInstance().getStore().getAccountList()[0]);
    }

    @Test
    public void fieldToolsCloseBackAndSwitch() throws Exception {
        openLogin();
        EditText password = view("mg_sdk_login_dialog_password_edittext");
        view("mg_sdk_password_control").performClick(); // unchecked: shown
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        view("mg_sdk_password_control").performClick(); // checked: hidden
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        // The account field strips spaces from the text it is given, so "a b" becomes "ab".
        fill("a b", "x");
        assertEquals("ab", ((EditText) view("mg_sdk_login_dialog_userid_edittext")).getText().toString());
        // The clear control empties both fields.
        view("mg_sdk_delete_content_text").performClick();
        assertEquals("", ((EditText) view("mg_sdk_login_dialog_userid_edittext")).getText().toString());
        assertEquals("", password.getText().toString());

        // Close ends the dialog and finishes the wrapper.
        view("mg_sdk_modify_login_close").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(wrapper.isFinishing());

        openLogin();
        // Switching account finishes this wrapper and starts a new one, which opened picks up
        // below. A back key on that one's dialog finishes it in turn and starts yet another login
        // screen.
        view("switch_account_button").performClick();
        assertTrue(wrapper.isFinishing());
        opened(wrapper).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(wrapper.isFinishing());
        opened(wrapper); // the back key opened the login screen anew

        // A dialog built with a previous dialog hides that one while it shows. Its back button
        // dismisses it and shows the previous dialog again.
        Dialog previous = new Dialog(wrapper);
        previous.show();
        dialog = new ExistingAccountLoginDialog(wrapper, previous);
        dialog.show();
        assertFalse(previous.isShowing());
        view("mg_sdk_btn_back").performClick();
        assertTrue(previous.isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bindEmailSignsInSendsACodeAndBinds() throws Exception {
        register("dave", "pw");
        Dialog loginDialog = openLogin();
        // The bind-email link is shown on the login screen.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bindEmail).getVisibility());
        fill("dave", "pw");
        // Tapping the link with filled fields first signs in over the network, hence the await. It
        // then opens BindEmailDialog with bindType 0 and hides the login dialog.
        tapLink(R.id.bindEmail, 0);
        await(() -> ShadowDialog.getLatestDialog() instanceof BindEmailDialog);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(0, ((BindEmailDialog) dialog).bindType);
        assertFalse(loginDialog.isShowing());

        ((EditText) dialog.findViewById(R.id.mg_sdk_bind_account)).setText("dave@example.org");
        // Send asks the server for a code to the entered address; lastCode reads it back for the
        // bind step.
        dialog.findViewById(R.id.mg_sdk_send_code).performClick();
        await(() -> "Code sent".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.mg_sdk_bind_code)).setText(server.lastCode("dave@example.org"));
        dialog.findViewById(R.id.mg_sdk_bind).performClick();
        // A successful bind closes the bind dialog and shows the login dialog again.
        await(() -> "Bound".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertTrue(loginDialog.isShowing());
    }

    @Test
    public void userCenterLinkOpensTheUrlWithTheToken() throws Exception {
        register("erin", "pw");
        openLogin();
        fill("erin", "pw");
        // The user-center link also needs the sign-in, so the test waits for the browser Intent.
        tapLink(R.id.userCenter, 0);
        await(() -> shadowOf(wrapper).peekNextStartedActivity() != null);
        Intent view = shadowOf(wrapper).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The page URL is the base URL plus usercenter, with the current token as the query.
        assertEquals(server.baseUrl() + "usercenter?token=" + MGSdkPlatform.getInstance().getAppInfo().getToken(),
                view.getDataString());
    }

    @Test
    public void antiAdditionVerifiesTheRealNameThenEndsAsSignIn() throws Exception {
        register("fay", "pw");
        openLogin();
        fill("fay", "pw");
        view("enter_game_button").performClick();
        await(() -> wrapper.isFinishing()); // status 2: the anti-addiction dialog is started
        WrapperActivity loginWrapper = wrapper;
        // The finishing login wrapper started another wrapper that shows AntiAdditionDialog. The
        // game has not been told of the sign-in yet.
        assertTrue(opened(loginWrapper) instanceof AntiAdditionDialog);
        assertNull(login.success.get());

        ((EditText) dialog.findViewById(R.id.mg_sdk_real_name)).setText("Fay Wu");
        ((EditText) dialog.findViewById(R.id.mg_sdk_id_number)).setText("12345");
        // The server rejects the first ID number and its message shows as a toast; the second one
        // passes.
        dialog.findViewById(R.id.mg_sdk_anti_submit).performClick();
        await(() -> "Invalid real name or ID number".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.mg_sdk_id_number)).setText("11010119900307123X");
        dialog.findViewById(R.id.mg_sdk_anti_submit).performClick();
        // Passing verification completes the original sign-in: the listener gets fay's JSON and
        // the wrapper finishes.
        await(() -> login.success.get() != null);
        assertEquals("fay", new JSONObject(login.success.get()).getString("userName"));
        assertTrue(wrapper.isFinishing());

        signIn("fay", "pw"); // verified now (status 1): signs in straight away
        assertTrue(wrapper.isFinishing());
    }
}
