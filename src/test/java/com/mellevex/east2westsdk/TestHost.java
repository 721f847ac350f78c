/*
 * Prepares the Robolectric device and the SDK singleton for each test, and supplies the Recorder
 * listener and two helpers that read the log and poll. install grants INTERNET, signs the package,
 * clears the singleton and clears the log; start also launches StartActivity. Tests call record
 * after that setup, which replaces mCallback on whatever instance getInstance then returns.
 * waitFor alternates idling the main looper with real sleeps, so work that background threads post
 * to the main thread gets a chance to run.
 */
package com.mellevex.east2westsdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.mellevex.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device's part for tests: the app installed (INTERNET granted, the package signed), a fresh
 * SDK singleton, and waits that let the main looper run what the SDK's threads post.
 */
public class TestHost {

    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Gives the installed package one signature made from a fixed hex string.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("30820122300d06092a864886f70d01") };
        // Clears the singleton, so the next getInstance builds a new store instead of reusing one
        // from an earlier test.
        useStore(null);
        // Lets logged() see only lines written during the current test.
        ShadowLog.clear();
    }

    /** Makes the store Wrapper.getInstance() gives; null for a new one. */
    public static void useStore(Wrapper store) throws Exception {
        // sInstance is read by reflection and made accessible; passing null as the target sets the
        // static field.
        Field wrapper = Wrapper.class.getDeclaredField("sInstance");
        wrapper.setAccessible(true);
        wrapper.set(null, store);
    }

    /** Installs the app and starts its launcher screen, as a user does. */
    public static StartActivity start() throws Exception {
        install();
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** Takes the SDK's callbacks in place of the listener that Initialise was given. */
    public static Recorder record() {
        Recorder recorder = new Recorder();
        // Replaces the listener on the current instance, so it must be called after anything that
        // creates or re-initialises the store.
        Wrapper.getInstance().mCallback = recorder;
        return recorder;
    }

    /** A game's listener that writes down each callback as "name args". */
    public static class Recorder implements Callback.CallbackListener {
        /**
         * Synchronized, because callbacks may add entries on other threads while the test thread
         * reads size or contents in waitFor.
         */
        public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        /** Set when a callback came on a thread other than the main one. */
        public volatile boolean offMainThread;

        private void add(String call, Object... args) {
            // Once any callback runs off the main thread the flag stays true. Threads without a
            // looper return null here, so they count as off the main thread too.
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            StringBuilder sb = new StringBuilder(call);
            for (Object arg : args) {
                // A GameItem is written by its index and any other argument by its string form.
                // For example, item "coin" with "2" and "unpaid" gives
                // "onSupplementPurchaseFailedCallBack coin 2 unpaid".
                sb.append(' ').append(arg instanceof Const.GameItem ? ((Const.GameItem) arg).index : arg);
            }
            calls.add(sb.toString());
        }

        public boolean has(String call) {
            // Matches the whole entry, including its arguments, exactly.
            return calls.contains(call);
        }

        /**
         * List callbacks record only their size, not their contents.
         */
        public void onGameItemState(java.util.ArrayList<Const.GameItem> items) { add("onGameItemState", items.size()); }
        public void onGameItemPackage(java.util.ArrayList<Const.PackageGameItem> packages) { add("onGameItemPackage", packages.size()); }
        public void onIsShowAds(boolean isAds) { add("onIsShowAds", isAds); }
        public void onPurchaseSuccessCallBack(Const.GameItem item) { add("onPurchaseSuccessCallBack", item); }
        public void onPurchaseCancelCallBack(Const.GameItem item) { add("onPurchaseCancelCallBack", item); }
        public void onPurchaseFailedCallBack(Const.GameItem item) { add("onPurchaseFailedCallBack", item); }
        /**
         * Records the item index and then its cpOrderID, for example
         * "onSupplementPurchaseSuccessCallBack gem paid-1".
         */
        public void onSupplementPurchaseSuccessCallBack(Const.GameItem item) { add("onSupplementPurchaseSuccessCallBack", item, item.cpOrderID); }
        public void onSupplementPurchaseFailedCallBack(Const.GameItem item, String code, String desc) { add("onSupplementPurchaseFailedCallBack", item, code, desc); }
        /**
         * A null user is recorded as the text "null".
         */
        public void onLoginSuccessCallBack(Const.GameUser user) { add("onLoginSuccessCallBack", user == null ? null : user.uid); }
        public void onLoginCancelCallBack() { add("onLoginCancelCallBack"); }
        public void onLoginFailedCallBack() { add("onLoginFailedCallBack"); }
        public void onLoginInvalidCallBack() { add("onLoginInvalidCallBack"); }
        public void onExchangeSuccessCallBack(String goodsid, String count) { add("onExchangeSuccessCallBack", goodsid, count); }
        public void onExchangeSuccessCallBack(String prizes) { add("onExchangeSuccessCallBack", prizes); }
        public void onExchangeCancelCallBack() { add("onExchangeCancelCallBack"); }
        public void onExchangeFailedCallBack(String code, String desc) { add("onExchangeFailedCallBack", code, desc); }
        public void onLicenseSuccess() { add("onLicenseSuccess"); }
        public void onLicenseFailed() { add("onLicenseFailed"); }
    }

    /**
     * Each round runs 20 ms of main-looper time, then tests the condition, then sleeps 20 ms of
     * real time. After 10 seconds of real time it fails with an AssertionError naming what it
     * waited for.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The device's clock goes on with the real one, so delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of a checked exception that callers
                // would have to declare.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Substring match on messages under one tag; entries with null messages are skipped.
     */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Casts the found view to TextView; if the id is not found, findViewById returns null and this
     * throws NullPointerException.
     */
    public static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
