/*
 * Stand-in for the TalkingData game analytics SDK (not served by any registry here): logs each call
 * with its values, so a run can see what reached it.
 */
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class TalkingDataGA {
    public static final String TAG = "TalkingDataStandIn";

    public static void onEvent(String eventId, Map<String, Object> map) {
        Log.i(TAG, "onEvent " + eventId + " " + new TreeMap<String, Object>(map));
    }
}
