/*
 * Shared constants and plain data holders: login types, item states, H_ codes, permission lists,
 * and the user, item, network and exchange structures passed through callbacks. The non-final
 * statics mIsDebug, netWorkParam, NecessaryPermission and IntervalCount are process-wide state
 * that any class can read or change.
 */
package com.mellevex.east2westsdk;

import android.Manifest;

import java.util.List;

/**
 * 常量
 */
public class Const {
    public enum  LoginType
    {
        LOGIN_TENCENT_QQ,
        LOGIN_TENCENT_WECHAT,
        LOGIN_HUAWEI_REQUIRED,
        LOGIN_HUAWEI_OPTIONAL,
    }

    /**
     * Values for GameItem.state and PackageGameItem.state, both of which start at
     * GAME_ITEM_STATE_NORMAL.
     */
    public static final int GAME_ITEM_STATE_NORMAL = 0;
    public static final int GAME_ITEM_STATE_DISCOUNT = 1;
    public static final int GAME_ITEM_STATE_SOLDOUT = 2;
    public static final int CODE_PERMISSION = 100;
    public static boolean mIsDebug = false;
    /**
     * The H_ constants 1, 2 and 3 are distinct from each other; a new one needs its own value.
     */
    public static final int H_GET_PARAM_URL = 1;

    /**
     * One shared instance created when the class loads; its fields start null.
     */
    public static NetWorkParam netWorkParam = new NetWorkParam();
    public static final int H_SHOW_SPLASH = 2;
    public static final int H_EXCHANGE = 3;
    public static class GameUser
    {
        public String uid;
        public String uname;
        public String headImg;
    }

    public static class GameItem
    {
        public String index;
        public String name;
        public float price;
        public int state = GAME_ITEM_STATE_NORMAL;
        public String cpOrderID;
        public String orderID;
    }

    public static class NetWorkParam {
        public String curVersion;//当前版本
        public String miniVersion;
        public String pkgUrl;
        public String announcementUrl;//公告
        public String adv;
    }

    public static class PackageGameItem
    {
        public String index;
        public float price;
        public int state = GAME_ITEM_STATE_NORMAL;
        /**
         * Null until assigned.
         */
        public List<GameItem> itemList;
    }

    public static class ExchangeParam
    {
        public String exchangeUrl;
        public String appid;
        public String accesstoken;
        public Callback.CallbackListener callback;
    }

    //横竖屏
    public enum  ScreentOrient
    {
        VERTICAL, //竖
        HORIZONTA, //横
    }

    //Android6.0权限
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;//读取手机存储
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;//写入手机存储
    public  static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;//读取手机识别序列号
    public  static final String PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;//允许一个程序获取大概的位置

    /**
     * Not final, so the array itself can be replaced at runtime; RecommendPermissions is final,
     * but its elements can still be changed.
     */
    public static  String[] NecessaryPermission = {
            PERMISSION_WRITE_EXTERNAL_STORAGE,
            PERMISSION_READ_EXTERNAL_STORAGE,
    };

    public static final String[] RecommendPermissions = {
            PERMISSION_READ_PHONE_STATE,
            PERMISSION_ACCESS_COARSE_LOCATION,
    };

    public enum PermissionRequestState
    {
        FirstEnter, //第一次进入
        Enter, //再次进入
        Reject, //拒绝
    };

    public static int IntervalCount = 0;
    /**
     * 50000 ms is 50 seconds.
     */
    public final static int IntervalMs = 50000;
}
