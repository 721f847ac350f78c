/*
 * Stand-in for Google Play Games Services (not served by any registry here): an in-memory store on
 * this device. The game creates the clients and hands them to the bridge classes.
 */
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public class AchievementBuffer {
    private List<Achievement> mAchievements;

    public AchievementBuffer(List<Achievement> achievements) {
        mAchievements = new ArrayList<Achievement>(achievements);
    }

    public int getCount() {
        return mAchievements.size();
    }

    public Achievement get(int i) {
        return mAchievements.get(i);
    }

    public void release() {
        mAchievements = new ArrayList<Achievement>();
    }
}
