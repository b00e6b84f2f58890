/*
 * Shows a login dialog for an account that was used before. It fills the username and password
 * from stored history, and the user can pick or delete remembered accounts in a dropdown list. It
 * then sends a login request through HttpRequest with one of three request types.
 * requestDataCallBack receives every response and copies the returned user data into
 * UserInfoApplication. Depending on the request type, it then starts the anti-addiction check
 * (whose result arrives at existingAccountHandler), opens BindEmailDialog, or opens the
 * user-center link. The constructors fill mHistoryList before onCreate runs, because onCreate and
 * the adapter both read it.
 */
package com.mg.usercentersdk.platform;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.assi.AsyncResult;
import com.mg.usercentersdk.assi.UrlInvariant;
import com.mg.usercentersdk.assi.XmlParser;
import com.mg.usercentersdk.assi.http.AsyncError;
import com.mg.usercentersdk.assi.http.HttpRequest;
import com.mg.usercentersdk.library.R;
import com.mg.usercentersdk.platform.custom.HyperLinkTextView;
import com.mg.usercentersdk.platform.model.UserBean;
import com.mg.usercentersdk.platform.model.UserInfo;
import com.mg.usercentersdk.platform.payment.AgentApplication;
import com.mg.usercentersdk.util.CharsWatcher;
import com.mg.usercentersdk.util.EventHandler;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.ResourceManager;
import com.mg.usercentersdk.util.UserInfoApplication;
import com.mg.usercentersdk.util.Utils;
import com.mg.usercentersdk.widget.WrapperActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;


/**
 * Acts as the click listener for its own buttons, and onClick picks the action by comparing each
 * view's tag string.
 */
public class ExistingAccountLoginDialog extends Dialog implements View.OnClickListener {

    private String TAG = "MGAndroidSDK";
    private Activity mWrapperActivity;
    private Button mEnterGameButton;
    private Button mSwitchAccountButton;
    private TextView mg_sdk_version;
    private CheckBox mPasswordContrl;
    private EditText mUserid;
    private EditText mPassword;
    private ImageButton mUseridList;
    /**
     * The dialog that was open before this one. Only the two-argument constructor sets it, and
     * otherwise it stays null.
     */
    private Dialog mLastDialog;
    private ImageButton mDeleteText;
    private ImageButton backButton;
    private ImageButton mclose;
    private View mUsernameContainer;
    /**
     * Pixel height of the username row. It stays 0 until the first layout pass, and list rows only
     * get a fixed height once it is above 0.
     */
    private int mHeight = 0;
    private HyperLinkTextView bindEmail;
    private HyperLinkTextView userCenter;

    private Toast toast;


    /**
     * Copies both fields into the UserInfoApplication singleton before checking them, so the
     * stored values change even when no request is sent. Every path ends either in a toast or in a
     * request whose answer goes to requestDataCallBack.
     */
    private void login(int requestType) {
        UserInfoApplication.getInstance().setAccountId(mUserid.getText().toString());
        UserInfoApplication.getInstance().setPassword(mPassword.getText().toString());
        UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT);

        String userId = mUserid.getText().toString();
        String password = mPassword.getText().toString();

        // The network toast needs both fields to be filled. For example, user "a" with an empty
        // password always gets the empty-field toast below, whatever the network state. Two filled
        // fields with no network get the network toast and no request.
        if (!(userId.equals("") || password.equals("")) && !Utils.isNetworkAvailable(mWrapperActivity)) {
            toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_network_hint), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            if (userId.equals("") || password.equals("")) {
                toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_username_password_no_null), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // The loading dialog shown here is hidden at the start of requestDataCallBack, for
            // both success and failure.
            WrapperActivity.getInstance().showLoadingDialog();
            HttpRequest.getInstance().doRequestLogin(UserInfoApplication.getInstance().getAccountId(), UserInfoApplication.getInstance().getPassword(), requestType, requestDataCallBack);
        }
    }

    /**
     * Loads the stored account history at construction, so mHistoryList is ready before onCreate
     * reads it.
     */
    public ExistingAccountLoginDialog(Activity context) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        mWrapperActivity = context;
        setUserList();
    }

    /**
     * Dismisses the given dialog right away but keeps a reference, so the back button can show it
     * again.
     */
    public ExistingAccountLoginDialog(Activity context, Dialog dialog) {
        super(context, ResourceManager.mg_sdk_dialog_style);
        mLastDialog = dialog;
        mLastDialog.dismiss();
        mWrapperActivity = context;
        setUserList();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the dialog do not close it. Only the buttons and the back key do.
        this.setCanceledOnTouchOutside(false);

        // Android requires requestWindowFeature to be called before setContentView, which is why
        // this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        LayoutInflater inflater = getLayoutInflater();
        View myView = inflater.inflate(ResourceManager.mg_sdk_existing_account_login_dialog_xml, null);


        // The width is chosen from the orientation stored in UserInfoApplication, not from the
        // current configuration.
        if (UserInfoApplication.getInstance().getmScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(myView,
                    new ActionBar.LayoutParams(ResourceManager.mg_sdk_dialog_layout_width,
                            ActionBar.LayoutParams.WRAP_CONTENT));
        } else {
            setContentView(myView,
                    new ActionBar.LayoutParams(ResourceManager.mg_sdk_hint_dialog_layout_width_orientation,
                            ActionBar.LayoutParams.WRAP_CONTENT));
        }

        mg_sdk_version = myView.findViewWithTag("mg_sdk_version");
        mg_sdk_version.setText(MGSdkPlatform.getInstance().getVersion());
        mEnterGameButton = myView.findViewWithTag("enter_game_button");

        mUserid = myView.findViewWithTag("mg_sdk_login_dialog_userid_edittext");
        mUserid.addTextChangedListener(new CharsWatcher(mUserid));

        // This first value is overwritten by the newest history entry further down whenever
        // mHistoryList is not empty.
        mUserid.setText(UserInfoApplication.getInstance().getAccountId());


        mPassword = myView.findViewWithTag("mg_sdk_login_dialog_password_edittext");
        mPassword.addTextChangedListener(new CharsWatcher(mPassword));
        mPassword.setText(UserInfoApplication.getInstance().getPassword());
        mPassword.setTypeface(Typeface.DEFAULT);

        mUseridList = myView.findViewWithTag("mg_sdk_login_dialog_userlist_imagebutton");
        String[] list = MGSdkPlatform.getInstance().getStore().getAccountList();
        // The dropdown button only appears when more than one account is stored. With a null list,
        // or one or zero accounts, it is GONE.
        if (list != null && list.length > 1) {
            mUseridList.setVisibility(View.VISIBLE);
        } else {
            mUseridList.setVisibility(View.GONE);
        }



        // findViewById on the dialog works here because the content view was set above.
        bindEmail = findViewById(R.id.bindEmail);
        // INVISIBLE keeps the link's space in the layout. The link is hidden as soon as either an
        // email or a phone is bound.
        if (MGSdkPlatform.getInstance().getUserInfo().getBindEmail()
                || MGSdkPlatform.getInstance().getUserInfo().getBindPhone()) {
            bindEmail.setVisibility(View.INVISIBLE);
        } else {
            bindEmail.setVisibility(View.VISIBLE);
        }
        // The link passes its kind as args. That value is stored in the static LOGIN_TYPE_BINDING,
        // and after login the callback reads it to choose bindType 0 for "bindEmail" or 1 for
        // "bindPhone".
        bindEmail.cmdHandler.add(new EventHandler.Action() {
            @Override
            public void execute(Object sender, Object args) {
                UserInfoApplication.LOGIN_TYPE_BINDING = args.toString();
                login(HttpRequest.REQUEST_TYPE_BIND_EMAIL);

            }
        });

        userCenter = findViewById(R.id.userCenter);

        mListView = myView.findViewWithTag("mg_sdk_login_dialog_userlist_listview");
        mUsernameContainer = myView.findViewWithTag("mg_sdk_login_username_container");
        // Size the dropdown list after the username row has been laid out
        mUsernameContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // Sizes the list from the measured row. For example, a 600x80 row gives a
                        // list 600 wide and 80*2+3 = 163 high, room for about two rows. mHeight =
                        // 80 is then used as the height of each adapter row.
                        int w = mUsernameContainer.getWidth();
                        int h = mUsernameContainer.getHeight();
                        mHeight = h;
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mListView
                                .getLayoutParams();
                        lp.width = w;
                        lp.height = (h * 2) + 3;
                        mListView.setLayoutParams(lp);

                        // The listener removes itself after the first call, so the sizing happens
                        // once and later layout changes do not resize the list.
                        mUsernameContainer.getViewTreeObserver().removeGlobalOnLayoutListener(
                                this);

                    }
                });

        backButton = myView.findViewWithTag("mg_sdk_btn_back");
        mclose = myView.findViewWithTag("mg_sdk_modify_login_close");




        // The newest history entry takes precedence over the account id and password set from
        // UserInfoApplication above.
        if (!mHistoryList.isEmpty()) {
            Log.i(TAG, "mg_sdk_login_oncreate" + mHistoryList.get(0).getUsername());
            mUserid.setText(mHistoryList.get(0).getUsername());
            // Any exception thrown while placing the cursor at the end of the name is ignored, so
            // filling in the password still happens.
            try {
                mUserid.setSelection(mHistoryList.get(0).getUsername().length());
            } catch (Exception e) {
            }
            // An empty stored password clears the field, which replaces the value set from
            // UserInfoApplication earlier.
            if (!mHistoryList.get(0).getPassword().equals("")) {
                mPassword.setText(mHistoryList.get(0).getPassword());
            } else {
                mPassword.setText("");
            }
        }

        mDeleteText = myView.findViewWithTag("mg_sdk_delete_content_text");
        mPasswordContrl = myView.findViewWithTag("mg_sdk_password_control");
        mPasswordContrl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checked masks the password. Unchecked shows it as visible text.
                if (isChecked) {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }

            }
        });

        mSwitchAccountButton = myView.findViewWithTag("switch_account_button");





        mEnterGameButton.setOnClickListener(this);
        mUseridList.setOnClickListener(this);
        mDeleteText.setOnClickListener(this);
        mclose.setOnClickListener(this);
        backButton.setOnClickListener(this);
        mSwitchAccountButton.setOnClickListener(this);
        // Has to run after userCenter is assigned above, since it registers on that view's
        // cmdHandler.
        setUserCenterLink();

    }

    /**
     * Colours the user-center link and makes its action log in with REQUEST_TYPE_USERCENTER.
     * requestDataCallBack then opens the user-center URL once that login succeeds.
     */
    void setUserCenterLink() {
        userCenter.setColor("#27AFE7");

        userCenter.cmdHandler.add(new EventHandler.Action() {
            @Override
            public void execute(Object sender, Object args) {
                login(HttpRequest.REQUEST_TYPE_USERCENTER);
            }
        });

    }

    @Override
    public void onClick(View v) {




        // Each tag check is independent, and a view matching none of them does nothing. Every
        // registered view was found by its tag, so getTag is not null here.
        if (v.getTag().equals("mg_sdk_btn_back")) {
            // Back shows the previous dialog again, if there is one, and closes this one without
            // finishing the activity.
            if (mLastDialog != null) {
                mLastDialog.show();
            }
            dismiss();
        }

        if (v.getTag().equals("enter_game_button")) {
            login(HttpRequest.REQUEST_TYPE_LOGIN);

        }

        // Close also finishes the host activity, ending the login flow.
        if (v.getTag().equals("mg_sdk_modify_login_close")) {
            dismiss();
            mWrapperActivity.finish();
        }

        if (v.getTag().equals("mg_sdk_delete_content_text")) {
            mUserid.setText("");
            mPassword.setText("");
        }

        // Toggles the dropdown. A new adapter is built each time it opens, so the rows reflect the
        // current mHistoryList.
        if (v.getTag().equals("mg_sdk_login_dialog_userlist_imagebutton")) {
            if (mListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                setListView();
            }
        }

        // Opens a fresh login dialog for the activity before closing this dialog, the previous
        // one, and the host activity.
        if (v.getTag().equals("switch_account_button")) {
            MGSdkPlatform.getInstance().loginDialog(mWrapperActivity);
            if (mLastDialog != null) {
                mLastDialog.dismiss();
            }
            dismiss();
            mWrapperActivity.finish();
        }

    }


    /**
     * Receives the anti-addiction result after a REQUEST_TYPE_LOGIN login. arg1 of 0 or 1 shows a
     * success toast and passes the JSON saved in the callback to the login listener. 2 opens the
     * anti-addiction dialog. Every case, including default, then dismisses this dialog and
     * finishes the activity.
     */
    private Handler existingAccountHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0:
                case 1:
                    toast = Toast.makeText(mWrapperActivity, mWrapperActivity.getResources().getString(ResourceManager.mg_sdk_login_success), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    if (UserInfoApplication.getInstance().getLoginListener() != null) {
                        UserInfoApplication.getInstance().getLoginListener().onSuccess(
                                UserInfoApplication.getInstance().getmCallBackData());
                    }
                    break;
                case 2:

                    MGSdkPlatform.getInstance().antiAdditionDialog(mWrapperActivity);
                    if (mLastDialog != null) {
                        mLastDialog.dismiss();
                    }
                    break;

                default:
                    break;
            }
            dismiss();
            mWrapperActivity.finish();

        }
    };


    /**
     * Calls itself to re-check the time elapsed since startTime until more than 5000 ms have
     * passed, then calls onTerminate. Math.abs counts a clock that moved backwards as elapsed time
     * too.
     */
    private static void getTime() {
        Long time = Math.abs(System.currentTimeMillis() - UserInfoApplication.getInstance().startTime);
        if (time > 5000) {
            AgentApplication.getInstance().onTerminate();
            return;
        } else {
            getTime();
        }
    }



    /**
     * Handles the answer to every request sent by login. What happens after a success depends on
     * the request type passed back.
     */
    HttpRequest.RequestDataCallBack requestDataCallBack = new HttpRequest.RequestDataCallBack() {

        @Override
        public void onRequestResult(int type, int requestState, Element element, AsyncError error) {
            // Hidden first, so the spinner from login always disappears whatever the outcome.
            WrapperActivity.getInstance().hideLoadingDialog();
            AsyncResult result = null;
            if (requestState == HttpRequest.REQUEST_SUCCESS) {
                result = XmlParser.ParseUserInfo(element);
                // User data is only stored when parsing reports completion. The type switch below
                // still runs for any successful request state.
                if (result.getIsCompleted()) {
                    UserInfo userInfo = MGSdkPlatform.getInstance().getUserInfo();
                    String _userID = userInfo.getId();
                    String _userToken = userInfo.getToken();
                    String _userLoginName = userInfo.getAccount();
                    // Builds the payload later passed to the login listener's onSuccess. A
                    // JSONException leaves whatever keys were already added.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("userId", _userID);
                        json.put("token", _userToken);
                        json.put("userName", _userLoginName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtil.i(TAG, "login success");
                    UserInfoApplication.getInstance().setUserID(_userID);
                    UserInfoApplication.getInstance().setUserToken(_userToken);
                    UserInfoApplication.getInstance().setUserLoginName(_userLoginName);
                    UserInfoApplication.getInstance().setmCallBackData(json
                            .toString());
                    UserInfoApplication.getInstance().setLogin(true);
                    UserInfoApplication.getInstance().setmLoginType(UserInfoApplication.LOGIN_TYPE_ACCOUNT);

                }
                switch (type) {

                    case HttpRequest.REQUEST_TYPE_LOGIN:
                        // The handler is set before the anti-addiction request so that the shared
                        // CommonAntiAddition callback reports back to this dialog.
                        UserInfoApplication.getInstance().antiAdditionHandler = existingAccountHandler;
                        HttpRequest.getInstance().doRequestIfAnti(CommonAntiAddition.requestDataCallBackIfAnti);
                        break;

                    case HttpRequest.REQUEST_TYPE_BIND_EMAIL:
                        // An empty or unknown binding value opens nothing, and this dialog stays
                        // open. For a known value, this dialog is dismissed and passed to
                        // BindEmailDialog.
                        if (!UserInfoApplication.LOGIN_TYPE_BINDING.equals("")) {
                            if ("bindEmail".equals(UserInfoApplication.LOGIN_TYPE_BINDING)) {
                                dismiss();
                                BindEmailDialog bindEmailDialog = new BindEmailDialog(mWrapperActivity, ExistingAccountLoginDialog.this);
                                bindEmailDialog.bindType = 0;
                                bindEmailDialog.show();
                            } else if ("bindPhone".equals(UserInfoApplication.LOGIN_TYPE_BINDING)) {
                                dismiss();
                                BindEmailDialog bindEmailDialog = new BindEmailDialog(mWrapperActivity, ExistingAccountLoginDialog.this);
                                bindEmailDialog.bindType = 1;
                                bindEmailDialog.show();
                            }
                        }
                        break;
                    case HttpRequest.REQUEST_TYPE_USERCENTER:
                        // The URL is the user-center base with the app token appended directly,
                        // with no separator added.
                        String userCenterUrl = UrlInvariant.GetUserCenterUrl() + MGSdkPlatform.getInstance().getAppInfo().getToken();
                        userCenter.navigationTo(userCenterUrl);
                        break;
                }

            } else {
                // On failure the error text is saved in UserInfoApplication and shown as a toast.
                // The dialog stays open so the user can try again.
                result = new AsyncResult<Object>(error);
                result.getErrorInfo();
                Log.d(TAG, "onRequestResult: " + result.getErrorInfo());
                UserInfoApplication.getInstance().setmCallBackMessage(result.getErrorInfo());
                toast = Toast.makeText(mWrapperActivity, UserInfoApplication.getInstance().getmCallBackMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }

    };


    /**
     * Assigned in onCreate and sized by the layout listener there.
     */
    private ListView mListView;
    /**
     * Stored accounts, newest first going by how onCreate uses entry 0. The adapter and the item
     * click listener index it by the same position.
     */
    private List<UserBean> mHistoryList;

    /**
     * Replaces the history with a fresh query of the store and shares it through
     * UserInfoApplication. It runs in the constructors and after an account is deleted.
     */
    private void setUserList() {
        mHistoryList = new ArrayList<UserBean>();
        mHistoryList = MGSdkPlatform.getInstance().getStore().queryUserBean();
        UserInfoApplication.getInstance().setUserList(mHistoryList);
    }

    /**
     * Attaches a new adapter and item listener each time the dropdown opens.
     */
    private void setListView() {

        MyAdapter adapter = new MyAdapter(mWrapperActivity);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The clicked position indexes mHistoryList directly, which matches the adapter's
                // row order.
                mUserid.setText(mHistoryList.get(position).getUsername());
                mUserid.setSelection(mHistoryList.get(position).getUsername().length());
                if (!mHistoryList.get(position).getPassword().equals("")) {
                    mPassword.setText(mHistoryList.get(position).getPassword());
                } else {
                    mPassword.setText("");
                }
                mListView.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Reads mHistoryList on every call, so getCount follows whatever list setUserList last stored.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        ViewHolder holder = null;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            return mHistoryList.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns null. The item click listener reads mHistoryList by position instead of
            // calling this.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row reuses its ViewHolder from the tag, and a new row is inflated and
            // gets a holder attached.
            if (convertView == null) {
                convertView = mInflater.inflate(ResourceManager.mg_sdk_login_dialog_userlist_xml, null);
                holder = new ViewHolder();
                holder.imageView = convertView.findViewWithTag("mg_sdk_history_logo_imageview");
                holder.userName = convertView.findViewWithTag("mg_sdk_login_dialog_user_account");

                // button and mDeleteImg both look up the same tag, so they point to the same view.
                holder.button = convertView.findViewWithTag("mg_sdk_username_del_button");
                holder.mDeleteImg = convertView.findViewWithTag("mg_sdk_username_del_button");

                convertView.setTag(holder);

                // If the username row has not been measured yet (mHeight is 0), rows keep their
                // inflated height.
                if (mHeight > 0) {
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, mHeight));
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.userName.setText(mHistoryList.get(position).getUsername());
            // The marker image is shown only on the row whose name equals the text currently in
            // the username field.
            if (holder.userName.getText().toString().equals(mUserid.getText().toString())) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
            // The listener is set on every bind so it captures this row's current position.
            // Deleting hides the list, removes the account from the store by username, and reloads
            // mHistoryList, and the new list shows the next time the dropdown opens.
            holder.mDeleteImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "点击删除账号按钮");
                    mListView.setVisibility(View.GONE);
                    MGSdkPlatform.getInstance().getStore()
                            .deleteAccount(mHistoryList.get(position).getUsername());
                    setUserList();
                }
            });
            return convertView;
        }

    }

    /**
     * Caches a row's child views in the row's tag, so getView does not have to search for them
     * again when a row is recycled.
     */
    public final class ViewHolder {
        public ImageView imageView;
        public TextView userName;
        public ImageButton button;
        public ImageButton mDeleteImg;
    }

    /**
     * The back key does the same as the switch-account button: it opens the login dialog, closes
     * this dialog and the previous one, and finishes the activity before normal key handling
     * continues.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            MGSdkPlatform.getInstance().loginDialog(mWrapperActivity);
            if (mLastDialog != null) {
                mLastDialog.dismiss();
            }
            dismiss();
            mWrapperActivity.finish();

        }

        return super.onKeyDown(keyCode, event);
    }
}
