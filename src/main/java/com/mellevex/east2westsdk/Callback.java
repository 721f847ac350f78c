/*
 * Interfaces through which the SDK hands results back to the game: one listener for store
 * parameters, purchases, login, code exchange and license checks, plus cloud login, load and save
 * callbacks and a video ad result. The game implements them and SDK code calls them;
 * Utils.getParamUrl, for one, posts its calls through a Handler, so they run on that handler's
 * thread.
 */
package com.mellevex.east2westsdk;

import com.mellevex.east2westsdk.Const.GameItem;
import com.mellevex.east2westsdk.Const.GameUser;
import com.mellevex.east2westsdk.Const.PackageGameItem;

import java.util.ArrayList;

/**
 * 回调接口
 */
public class Callback {

    /**
     * Utils.getParamUrl calls onIsShowAds, onGameItemState and onGameItemPackage in that order
     * inside one posted task, so onGameItemPackage marks the end of a parameter fetch.
     */
    public interface CallbackListener {
        void onGameItemState(ArrayList<GameItem> gameItems);

        void onGameItemPackage(ArrayList<PackageGameItem> packageGameItems);

        void onIsShowAds(boolean isAds);

        void onPurchaseSuccessCallBack(GameItem gameItem);

        void onPurchaseCancelCallBack(GameItem gameItem);

        void onPurchaseFailedCallBack(GameItem gameItem);

        void onSupplementPurchaseSuccessCallBack(GameItem gameItem);

        void onSupplementPurchaseFailedCallBack(GameItem item, String code, String desc);

        void onLoginSuccessCallBack(GameUser gameUser);

        void onLoginCancelCallBack();

        void onLoginFailedCallBack();

        void onLoginInvalidCallBack();

        /**
         * A single prize of a redeemed code, as product id and count; the tests expect "gem" and
         * "100" for their code.
         */
        void onExchangeSuccessCallBack(String goodsid, String count);

        /**
         * Several prizes of one code at once, as their JSON array (RedeemCode with ifpackage).
         */
        default void onExchangeSuccessCallBack(String prizes) {
            Logger.LOGI("onExchangeSuccessCallBack-" + prizes);
        }

        void onExchangeCancelCallBack();

        /**
         * A code that was already redeemed arrives here in the tests as code 4 with "code already
         * used".
         */
        void onExchangeFailedCallBack(String code, String desc);

        void onLicenseSuccess();

        void onLicenseFailed();
    }

    /**
     * ret 0 means the login worked; the config test gets 1 for an empty uid.
     */
    public interface CloudCallback {
        void onLoginCallback(int ret, String msg);
    }

    public interface CloudLoadCallback {
        void onLoadSuccessful(String data);

        void onLoadFailed(int ret);
    }

    /**
     * A save callback may also be handed to the login and the load; what its user does not
     * implement is only logged.
     */
    public interface CloudSaveCallback extends CloudCallback, CloudLoadCallback {
        /**
         * Only these two must be implemented; the login and load methods below are overridden to
         * just log.
         */
        void onSaveSuccessful();

        void onSaveFailed(int ret);

        default void onLoginCallback(int ret, String msg) {
            Logger.LOGI("onLoginCallback-" + ret + "[" + msg + "]");
        }

        default void onLoadSuccessful(String data) {
            Logger.LOGI("onLoadSuccessful-" + data);
        }

        default void onLoadFailed(int ret) {
            Logger.LOGI("onLoadFailed-" + ret);
        }
    }

    public interface VideoAdCallback {
        void onVideoCompleted();

        /**
         * The debug ad reports code 2 when its negative button is pressed.
         */
        void onVideoFailed(int code);
    }
}
