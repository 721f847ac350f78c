/*
 * Static helpers the SDK shares: asset text, blocking HTTP form posts, the package's channel,
 * version and signing-certificate digest, MD5 and RSA signing, permission requests and the fetch
 * of remote parameters. getParamUrl ties several together: it posts the SKU with httpPost to the
 * URL from ConfigParam, stores the reply's fields in Const.netWorkParam, builds item and package
 * lists with readGameItem and reports them through the game's listener on a Handler. Most helpers
 * log a failure and return null, "" or early instead of throwing.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;

import com.mellevex.east2westsdk.Const.GameItem;
import com.mellevex.east2westsdk.Const.PackageGameItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;

public class Utils {

    /**
     * Set separately for connecting and for each read, so one request can take longer than 10
     * seconds in total.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then decodes all bytes as UTF-8
     * at once, so a multibyte character split across two chunks stays intact.
     */
    private static String readAll(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        is.close();
        return out.toString("UTF-8");
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xff turns a negative byte into 0..255, so -1 prints as "ff" and every
            // byte gives exactly two lowercase digits; a 16-byte MD5 digest becomes 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The text of an asset, or null when it is missing.
     */
    public static String getAssers(Context context, String filename) {
        try {
            // Any failure, a missing asset included, is logged with force and gives null, which
            // ConfigProducts checks for.
            return readAll(context.getAssets().open(filename));
        } catch (Exception e) {
            Logger.LOGE("asset error[" + filename + "]" + e, true);
            return null;
        }
    }

    /**
     * Posts the values as a form and returns the reply body, or null when the request fails.
     */
    public static String httpPost(String url, ContentValues values) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Keys go out in the ContentValues iteration order. Each key and value is URL-encoded
            // as UTF-8, and a null value is sent as empty, so {sku: "a b"} becomes "sku=a+b".
            for (String key : values.keySet()) {
                String value = values.getAsString(key);
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            // For a status of 400 or above getInputStream throws, so error replies also come back
            // as null.
            return readAll(conn.getInputStream());
        } catch (Exception e) {
            Logger.LOGE("httpPost error[" + url + "]" + e, true);
            return null;
        } finally {
            // Runs on success and on failure alike, after the body has been read.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The channel named by the manifest's meta-data UMENG_CHANNEL, or "" without one.
     */
    public static String getCurrentChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // An app with no meta-data has a null metaData bundle; the NullPointerException lands
            // in the catch and gives "".
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            return channel == null ? "" : channel;
        } catch (Exception e) {
            Logger.LOGE("channel error-" + e);
            return "";
        }
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.LOGE("version error-" + e);
            return "";
        }
    }

    /**
     * MD5 of the package's first signature in hex, "" when it has none.
     */
    public static String getSignMd5Str(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed; a package with none gives "" rather than an
            // exception.
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return toHex(MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray()));
        } catch (Exception e) {
            Logger.LOGE("sign error-" + e);
            return "";
        }
    }

    public static String encryptionMD5(String text) {
        try {
            // Hashes the UTF-8 bytes; a null text throws inside the try and gives "".
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            Logger.LOGE("md5 error-" + e);
            return "";
        }
    }

    /**
     * SHA1withRSA signature of the text, in base64, with a base64 PKCS#8 private key; null on error.
     */
    public static String rsaSign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            // The text is signed as UTF-8 bytes, so whoever verifies it must use the same
            // encoding.
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the encoded signature on one line, with no line breaks in the result.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.LOGE("rsaSign error-" + e, true);
            return null;
        }
    }

    /**
     * Asks for the permissions with Const.CODE_PERMISSION. With none to ask, the wrapper's action
     * queue goes on as after a request that was granted.
     */
    public static void requestPermissions(Activity activity, String[] permissions,
            Const.PermissionRequestState state) {
        // state is only logged; nothing else in this method reads it.
        Logger.LOGD("[requestPermissions]" + state + "-" + permissions.length);
        if (permissions.length == 0) {
            // Called at once, on the caller's thread, with an empty grant array, so the wrapper's
            // queue does not wait for a system reply that this path never asks for.
            Wrapper.getInstance().onRequestPermissionsResult(Const.CODE_PERMISSION, permissions, new int[0]);
            return;
        }
        // The answer arrives later through the activity's onRequestPermissionsResult with the same
        // request code.
        ActivityCompat.requestPermissions(activity, permissions, Const.CODE_PERMISSION);
    }

    private static GameItem readGameItem(JSONObject json) throws JSONException {
        GameItem item = new GameItem();
        item.index = json.getString("index");
        // name is optional and becomes "" when absent; index, price and state are required, and a
        // missing one throws and aborts the whole parameter parse.
        item.name = json.optString("name");
        // Read as double and narrowed to float; the test screen prints such a price as 2.99.
        item.price = (float) json.getDouble("price");
        item.state = json.getInt("state");
        return item;
    }

    /**
     * Posts the SKU to NetParamUrl, keeps the reply in Const.netWorkParam and reports the ads flag,
     * the item states and the item packages on the handler's thread. A failed fetch is only logged.
     */
    public static void getParamUrl(Activity activity, Handler handler, String sku,
            final Callback.CallbackListener callback) {
        ContentValues data = new ContentValues();
        data.put("sku", sku);
        // Blocks for the whole request, which is why the results go back through the Handler
        // rather than straight to the caller.
        String result = httpPost(ConfigParam.getInstance(activity).E2WNetParamUrl, data);
        if (result == null) {
            Logger.LOGE("get param fail", true);
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            // A nonzero code ends the fetch here; a reply with no code ends it through the
            // JSONException below.
            if (json.getInt("code") != 0) {
                Logger.LOGE("get param error-" + json.optString("msg"), true);
                return;
            }
            // These five fields are stored before the lists are parsed, so a later JSONException
            // leaves them updated while no callback runs.
            Const.netWorkParam.curVersion = json.getString("curVersion");
            Const.netWorkParam.miniVersion = json.getString("miniVersion");
            Const.netWorkParam.pkgUrl = json.getString("pkgUrl");
            Const.netWorkParam.announcementUrl = json.getString("announcementUrl");
            Const.netWorkParam.adv = json.getString("adv");

            final ArrayList<GameItem> gameItems = new ArrayList<GameItem>();
            JSONArray items = json.getJSONArray("items");
            for (int i = 0; i < items.length(); ++i) {
                gameItems.add(readGameItem(items.getJSONObject(i)));
            }

            final ArrayList<PackageGameItem> packageGameItems = new ArrayList<PackageGameItem>();
            JSONArray packages = json.getJSONArray("packages");
            for (int i = 0; i < packages.length(); ++i) {
                JSONObject pkg = packages.getJSONObject(i);
                PackageGameItem pItem = new PackageGameItem();
                pItem.index = pkg.getString("index");
                pItem.price = (float) pkg.getDouble("price");
                pItem.state = pkg.getInt("state");
                pItem.itemList = new ArrayList<GameItem>();
                JSONArray pkgItems = pkg.getJSONArray("items");
                for (int j = 0; j < pkgItems.length(); ++j) {
                    pItem.itemList.add(readGameItem(pkgItems.getJSONObject(j)));
                }
                packageGameItems.add(pItem);
            }

            // Only the exact string "1" turns ads on; "0", "true" or "01" all give false.
            final boolean isAds = "1".equals(Const.netWorkParam.adv);
            // All three callbacks run in one task in this order: the listener sees the ads flag
            // before the item lists, and onGameItemPackage last.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onIsShowAds(isAds);
                    callback.onGameItemState(gameItems);
                    callback.onGameItemPackage(packageGameItems);
                }
            });
        } catch (JSONException e) {
            Logger.LOGE("get param error[" + e.toString() + "]", true);
        }
    }
}
