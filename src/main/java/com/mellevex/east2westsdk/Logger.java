/*
 * Thin layer over android.util.Log with one tag. Debug lines print only in debug mode; info and
 * error lines can also be forced, as asset and network failures do.
 */
package com.mellevex.east2westsdk;

import android.util.Log;

/**
 * SDK log: printed when Const.mIsDebug is set, or when the caller forces it.
 */
public class Logger {
    private static final String TAG = "East2westSDK";

    public static void LOGD(String msg) {
        if (Const.mIsDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void LOGI(String msg) {
        LOGI(msg, false);
    }

    public static void LOGI(String msg, boolean force) {
        if (Const.mIsDebug || force) {
            Log.i(TAG, msg);
        }
    }

    public static void LOGE(String msg) {
        LOGE(msg, false);
    }

    public static void LOGE(String msg, boolean force) {
        if (Const.mIsDebug || force) {
            Log.e(TAG, msg);
        }
    }
}
