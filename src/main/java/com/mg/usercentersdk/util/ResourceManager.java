/*
 * Gathers the library's resource ids into static fields so callers read them through one class,
 * and turns two dimension resources into pixel widths. The id fields are set when the class loads.
 * The two width fields stay 0 until init runs with a Context, so init must come before any dialog
 * sizes itself from them.
 */
package com.mg.usercentersdk.util;

import android.content.Context;

import com.mg.usercentersdk.library.R;

public class ResourceManager {
    public static int mg_sdk_network_hint = R.string.mg_sdk_network_hint;
    public static int mg_sdk_username_password_no_null = R.string.mg_sdk_username_password_no_null;
    public static int mg_sdk_login_success = R.string.mg_sdk_login_success;
    public static int mg_sdk_dialog_style = R.style.mg_sdk_dialog_style;
    public static int mg_sdk_existing_account_login_dialog_xml = R.layout.mg_sdk_existing_account_login_dialog;
    public static int mg_sdk_login_dialog_userlist_xml = R.layout.mg_sdk_login_dialog_userlist;
    /* 对话框宽度(像素) */
    public static int mg_sdk_dialog_layout_width;
    public static int mg_sdk_hint_dialog_layout_width_orientation;

    /**
     * getDimensionPixelSize converts to whole pixels for the device density, so the widths differ
     * between screens. Calling init again just reads them again.
     */
    public static void init(Context context) {
        mg_sdk_dialog_layout_width = context.getResources().getDimensionPixelSize(R.dimen.mg_sdk_dialog_layout_width);
        mg_sdk_hint_dialog_layout_width_orientation = context.getResources().getDimensionPixelSize(R.dimen.mg_sdk_hint_dialog_layout_width_orientation);
    }
}
