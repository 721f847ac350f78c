/*
 * Static helpers that pass keys, messages and the collection switch to the FirebaseCrashlytics
 * singleton, which is fetched again on each call.
 */
package org.cocos2dx.cpp;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsLogger {
    public static void addDataToCrashlytics(String key, String value) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey(key, value);
    }

    public static void logToCrashlytics(String msg) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(msg);
        // Recording a Throwable makes each message appear as a non-fatal report of its own.
        crashlytics.recordException(new Throwable(msg));
    }

    public static void setCrashlyticsCollectionEnabled() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }
}
