/*
 * Loads a JSON test configuration from assets, forwards cloud-save login, load and save to
 * CloudSave, and relays mission, event and currency reports to the WrapperStatistics singleton.
 * Initialise must run first: it sets mActivity and configContent, which getConfig, UserLoginSucess
 * and GetCloudSavePath read. Each cloud-save method wraps the caller's callback in one that logs
 * every event with a method-specific prefix and then forwards each of the five callbacks
 * unchanged. A static DES decrypt helper sits alongside.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.os.Environment;

import com.mellevex.east2westsdkex.CloudSave;
import com.mellevex.statistics.WrapperStatistics;

import java.io.File;
import java.io.InputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseWrapperConfig {
    /**
     * Set by Initialise and null until then.
     */
    protected Activity mActivity = null;

    /**
     * Stays empty if the asset can't be read; getConfig then hits a JSONException for every key
     * and returns "".
     */
    private String configContent = "";
    /**
     * The last user passed to UserLoginSucess, set even if the cloud login later fails.
     */
    Const.GameUser mUser;
    public void Initialise(Activity a){
        mActivity = a;
        try {
            InputStream is = a.getResources().getAssets().open("ConfigTest");
            // The buffer is sized from available() and filled by a single read, then the bytes are
            // decoded as UTF-8.
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            configContent = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the whole config text at error level.
        Logger.LOGE("res-"+configContent);
    }

    public String getConfig(String key) {
        // Re-parses the full text on every call and caches nothing. It expects {"Config":{...}};
        // for example {"Config":{"a":"x"}} with key "a" returns "x". A missing key or missing
        // Config object is logged and gives "".
        JSONTokener tokener = new JSONTokener(configContent);
        String res = "";
        try {
            JSONObject result = (JSONObject) tokener.nextValue();
            JSONObject config = result.getJSONObject("Config");
            res = config.getString(key);
        } catch (JSONException e) {
            Logger.LOGE("app param error[" + e.toString() + "]\n" + "key-" + key, true);
            e.printStackTrace();
        }
        Logger.LOGI("getConfig-" + key);
        return res;
    }

    public void UserLoginSucess(Const.GameUser user,final Callback.CloudSaveCallback cloudCallback) {
        mUser = user;
        Logger.LOGI("UserLoginSucess-" + user.uid);
        // Logs into cloud save with the user's uid, the SKU from ConfigParam and the current
        // channel; the token and sign arguments are fixed strings.
        CloudSave.LoginThird(user.uid
            , ConfigParam.getInstance(mActivity).SKU
            , "token"
            , Utils.getCurrentChannel(mActivity)
            , "sign"
            , new Callback.CloudSaveCallback() {
            @Override
            public void onLoadFailed(int errorCode) {
                Logger.LOGI("CloudSaveCallback-onLoadFailed-" + errorCode);
                cloudCallback.onLoadFailed(errorCode);
            }

            @Override
            public void onLoadSuccessful(String path) {
                Logger.LOGI("CloudSaveCallback-onLoadSuccessful-" + path);
                cloudCallback.onLoadSuccessful(path);
            }

            @Override
            public void onLoginCallback(int error, String description) {
                Logger.LOGI("CloudSaveCallback-onLoginCallback-");
                cloudCallback.onLoginCallback(error,description);
            }

            @Override
            public void onSaveFailed(int errorCode) {
                Logger.LOGI("CloudSaveCallback-onSaveFailed-" + errorCode);
                cloudCallback.onSaveFailed(errorCode);
            }

            @Override
            public void onSaveSuccessful() {
                Logger.LOGI("CloudSaveCallback-onSaveSuccessful-");
                cloudCallback.onSaveSuccessful();
            }
        });
    }

    public void LoadData(String path,final Callback.CloudSaveCallback cloudCallback) {
        Logger.LOGI("LoadData-"+path);
        // Same logging-and-forwarding pattern as UserLoginSucess, with a LoadData prefix; which
        // events fire is decided by CloudSave.
        CloudSave.Load(path,new Callback.CloudSaveCallback() {
            @Override
            public void onLoadFailed(int errorCode) {
                Logger.LOGI("LoadData-onLoadFailed-" + errorCode);
                cloudCallback.onLoadFailed(errorCode);
            }

            @Override
            public void onLoadSuccessful(String path) {
                Logger.LOGI("LoadData-onLoadSuccessful-" + path);
                cloudCallback.onLoadSuccessful(path);
            }

            @Override
            public void onLoginCallback(int error, String description) {
                Logger.LOGI("LoadData-onLoginCallback-");
                cloudCallback.onLoginCallback(error,description);
            }

            @Override
            public void onSaveFailed(int errorCode) {
                Logger.LOGI("LoadData-onSaveFailed-" + errorCode);
                cloudCallback.onSaveFailed(errorCode);
            }

            @Override
            public void onSaveSuccessful() {
                Logger.LOGI("LoadData-onSaveSuccessful-");
                cloudCallback.onSaveSuccessful();
            }
        });
    }

    public void SavaData(String path, String conver, String data,final Callback.CloudSaveCallback cloudCallback) {
        Logger.LOGI("SavaData-"+path);
        // data is turned into bytes with the platform default charset, which is UTF-8 on Android;
        // a null data throws before CloudSave is called.
        CloudSave.Save(path,conver, data.getBytes(),new Callback.CloudSaveCallback() {
            @Override
            public void onLoadFailed(int errorCode) {
                Logger.LOGI("SavaData-onLoadFailed-" + errorCode);
                cloudCallback.onLoadFailed(errorCode);
            }

            @Override
            public void onLoadSuccessful(String path) {
                Logger.LOGI("SavaData-onLoadSuccessful-" + path);
                cloudCallback.onLoadSuccessful(path);
            }

            @Override
            public void onLoginCallback(int error, String description) {
                Logger.LOGI("SavaData-onLoginCallback-");
                cloudCallback.onLoginCallback(error,description);
            }

            @Override
            public void onSaveFailed(int errorCode) {
                Logger.LOGI("SavaData-onSaveFailed-" + errorCode);
                cloudCallback.onSaveFailed(errorCode);
            }

            @Override
            public void onSaveSuccessful() {
                Logger.LOGI("SavaData-onSaveSuccessful-");
                cloudCallback.onSaveSuccessful();
            }
        });
    }

    String GetCloudSavePath() {
        // The path is the public Documents directory plus the SKU. mkdirs runs only when the
        // folder is missing, its result is not checked, and the path is returned either way.
        final File sgSharePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), ConfigParam.getInstance(mActivity).SKU);
        if (!sgSharePath.exists())
        {
            Logger.LOGD("create dic");
            sgSharePath.mkdirs();
        }
        return sgSharePath.getPath();
    }

    //各平台通用接口
    public void BeginMission(String missionName)
    {
        // Logs the singleton itself, via its toString, before using it.
        Logger.LOGD("BeginMission-"+WrapperStatistics.getInstance());

        WrapperStatistics.getInstance().StartMission(missionName);
    }

    public void FailMission(String missionName, String reason)
    {
        Logger.LOGD("FailMission");

        WrapperStatistics.getInstance().FailMission(missionName, reason);
    }

    public void sucessMission(String missionName)
    {
        Logger.LOGD("sucessMission");

        WrapperStatistics.getInstance().FinishMission(missionName);
    }

    /**
     * Alias for sucessMission, so both report FinishMission.
     */
    public void CompletedMission(String missionName)
    {
        sucessMission(missionName);
    }

    public void synchronousEvent(String eventName, String value){
        WrapperStatistics.getInstance().Event(eventName,value);
    }

    /**
     * Alias for synchronousEvent.
     */
    public void Event(String eventName, String value){
        synchronousEvent(eventName, value);
    }

    //虚拟币系统
    public void PurchaseStone(String item
            , String price
            , String channel) {
        Logger.LOGD(String.format("PurchaseStone-%s -- %s -- %s", item, price, channel));
        // The quantity is always "1"; channel is only logged and not reported.
        WrapperStatistics.getInstance().BuyGameItem(item,"1",price);
    }

    public void RewardStone(String item
            , String price) {
        Logger.LOGD(String.format("RewardStone-%s -- %s", item, price));
        // Reported under the fixed category "gem"; item and price pass through unchanged.
        WrapperStatistics.getInstance().GetItem("gem",item,price);
    }

    public void UseItem(String itemName, String itemCharge,
                        String itemAmount )
    {
        // Only logs; nothing reaches statistics, and EventUseItem below does the same.
        Logger.LOGD(String.format("UseItem-%s -- %s -- %s", itemName, itemCharge, itemAmount));
    }

    public void EventUseItem(String itemName, String itemCharge,
                             String itemAmount )
    {
        Logger.LOGD(String.format("EventUseItem-%s -- %s -- %s", itemName, itemCharge, itemAmount));
    }

    // DES算法，解密
    public static byte[] decrypt(byte[] src, String key) throws Exception {
        // DES算法要求有一个可信任的随机数源
        SecureRandom sr = new SecureRandom();
        // 从原始密匙数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // DESKeySpec takes the first 8 bytes of key.getBytes() and throws InvalidKeyException if
        // there are fewer. Plain "DES" uses the provider's default mode and padding, commonly ECB
        // with PKCS5 padding, so src should be a multiple of 8 bytes, and a wrong key usually
        // shows up as BadPaddingException. Every exception propagates to the caller.
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES");
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
        // 正式执行解密操作
        return cipher.doFinal(src);
    }
}
