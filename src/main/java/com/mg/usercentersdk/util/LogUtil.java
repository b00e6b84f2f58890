/*
 * Thin static wrappers over android.util.Log: the info and debug calls log under the caller's tag,
 * and WriteDebug logs at debug level under the fixed TAG.
 */
package com.mg.usercentersdk.util;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "MGAndroidSDK";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, boolean always) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, boolean always) {
        Log.d(tag, msg);
    }

    public static void WriteDebug(String msg) {
        Log.d(TAG, msg);
    }
}
