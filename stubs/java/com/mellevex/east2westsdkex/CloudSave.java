/*
 * Stand-in for the publisher's cloud-save service client (not served by any registry here): keeps
 * the saves of each logged-in user and app key in memory, and answers on the main thread as the
 * service's replies would arrive.
 */
package com.mellevex.east2westsdkex;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mellevex.east2westsdk.Callback.CloudCallback;
import com.mellevex.east2westsdk.Callback.CloudLoadCallback;
import com.mellevex.east2westsdk.Callback.CloudSaveCallback;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class CloudSave {
    public static final int OK = 0;
    public static final int ERR_LOGIN = 1;
    public static final int ERR_NOT_LOGIN = 2;
    public static final int ERR_NOT_FOUND = 3;

    private static final String TAG = "CloudSaveStandIn";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, Map<String, byte[]>> sSaves = new HashMap<String, Map<String, byte[]>>();
    private static Map<String, byte[]> sUserSaves = null;
    private static Handler sHandler = null;

    private static synchronized void reply(Runnable runnable) {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        sHandler.post(runnable);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static synchronized void LoginThird(String uid, String appkey, String token, String channel, String sign,
            final CloudCallback callback) {
        Log.i(TAG, "LoginThird " + uid + " " + appkey + " " + channel);
        if (isEmpty(uid) || isEmpty(appkey) || isEmpty(sign)) {
            sUserSaves = null;
            reply(new Runnable() {
                public void run() {
                    callback.onLoginCallback(ERR_LOGIN, "uid, appkey and sign are required");
                }
            });
            return;
        }
        String user = appkey + "/" + uid;
        if (!sSaves.containsKey(user)) {
            sSaves.put(user, new HashMap<String, byte[]>());
        }
        sUserSaves = sSaves.get(user);
        reply(new Runnable() {
            public void run() {
                callback.onLoginCallback(OK, "login ok");
            }
        });
    }

    public static synchronized void Load(final String name, final CloudLoadCallback callback) {
        final int ret;
        final byte[] data;
        if (sUserSaves == null) {
            ret = ERR_NOT_LOGIN;
            data = null;
        } else {
            data = sUserSaves.get(name);
            ret = data == null ? ERR_NOT_FOUND : OK;
        }
        Log.i(TAG, "Load " + name + " ret=" + ret);
        reply(new Runnable() {
            public void run() {
                if (ret == OK) {
                    callback.onLoadSuccessful(new String(data, UTF8));
                } else {
                    callback.onLoadFailed(ret);
                }
            }
        });
    }

    public static void Save(String name, String version, String data, CloudSaveCallback callback) {
        Save(name, version, data.getBytes(UTF8), callback);
    }

    public static synchronized void Save(String name, String version, byte[] data, final CloudSaveCallback callback) {
        final boolean saved = sUserSaves != null;
        if (saved) {
            sUserSaves.put(name, data.clone());
        }
        Log.i(TAG, "Save " + name + " version=" + version + " saved=" + saved);
        reply(new Runnable() {
            public void run() {
                if (saved) {
                    callback.onSaveSuccessful();
                } else {
                    callback.onSaveFailed(ERR_NOT_LOGIN);
                }
            }
        });
    }
}
