package com.mellevex.east2westsdk;

/**
 * The store that this build publishes through: the debug store, one for the whole game.
 */
public class Wrapper extends ActivityDebug {
    private static Wrapper sInstance = null;

    public static Wrapper getInstance() {
        if (sInstance == null) {
            sInstance = new Wrapper();
        }
        return sInstance;
    }

    @Override
    public void addRequestId(String requid, String goodsid) {
        super.addRequestId(requid, goodsid);
    }
}
