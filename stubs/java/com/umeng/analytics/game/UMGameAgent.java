/*
 * Stand-in for the Umeng game analytics SDK (not served by any registry here): logs each call with
 * its values, so a run can see what reached it.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/**
 * Each method only writes a log line; the Umeng game SDK records these sessions, levels and
 * payments for its statistics, which this stub never does.
 */
public class UMGameAgent {
    public static void init(Context context) {
        Log.i(UMConfigure.TAG, "game init " + context.getPackageName());
    }

    public static void onPause(Context context) {
        Log.i(UMConfigure.TAG, "onPause");
    }

    public static void onResume(Context context) {
        Log.i(UMConfigure.TAG, "onResume");
    }

    public static void buy(String item, int number, double price) {
        Log.i(UMConfigure.TAG, "buy " + item + " " + number + " " + price);
    }

    public static void startLevel(String level) {
        Log.i(UMConfigure.TAG, "startLevel " + level);
    }

    public static void finishLevel(String level) {
        Log.i(UMConfigure.TAG, "finishLevel " + level);
    }

    public static void failLevel(String level) {
        Log.i(UMConfigure.TAG, "failLevel " + level);
    }

    public static void pay(double money, String currencyType, int coin, double price, int source) {
        Log.i(UMConfigure.TAG, "pay " + money + " " + currencyType + " " + coin + " " + price + " " + source);
    }

    public static void exchange(double currencyAmount, String currencyType, double virtualAmount, int channel,
            String orderId) {
        Log.i(UMConfigure.TAG, "exchange " + currencyAmount + " " + currencyType + " " + virtualAmount + " "
                + channel + " " + orderId);
    }
}
