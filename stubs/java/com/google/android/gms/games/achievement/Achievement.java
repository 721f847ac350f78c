/*
 * Stand-in for Google Play Games Services (not served by any registry here): an in-memory store on
 * this device. The game creates the clients and hands them to the bridge classes.
 */
package com.google.android.gms.games.achievement;

public class Achievement {
    private final String mId;
    private final int mState;

    public Achievement(String id, int state) {
        mId = id;
        mState = state;
    }

    public String getAchievementId() {
        return mId;
    }

    /**
     * 0 unlocked, 1 revealed.
     */
    public int getState() {
        return mState;
    }
}
