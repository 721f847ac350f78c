/*
 * Stand-in for the Umeng analytics SDK (not served by any registry here): logs each call with its
 * values, so a run can see what reached it.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {
    public enum PageMode {
        AUTO, MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i(UMConfigure.TAG, "setPageCollectionMode " + mode);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i(UMConfigure.TAG, "onEventObject " + eventId + " " + new TreeMap<String, Object>(map));
    }

    public static void onProfileSignIn(String provider, String uid) {
        Log.i(UMConfigure.TAG, "onProfileSignIn " + provider + " " + uid);
    }
}
