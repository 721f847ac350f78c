/*
 * Stand-in for Firebase Crashlytics (not served by any registry here): logs what it receives,
 * reports nothing anywhere.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    public static final String TAG = "CrashlyticsStandIn";
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "setCustomKey " + key + "=" + value);
    }

    public void log(String msg) {
        Log.i(TAG, "log " + msg);
    }

    public void recordException(Throwable throwable) {
        Log.i(TAG, "recordException " + throwable);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Log.i(TAG, "setCrashlyticsCollectionEnabled " + enabled);
    }
}
