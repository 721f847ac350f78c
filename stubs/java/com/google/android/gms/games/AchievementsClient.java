/*
 * Stand-in for Google Play Games Services (not served by any registry here): an in-memory store on
 * this device. The game creates the clients and hands them to the bridge classes.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AchievementsClient {
    private static final int STATE_UNLOCKED = 0;
    private static final int STATE_REVEALED = 1;
    private final Map<String, Integer> mStates = new LinkedHashMap<String, Integer>();

    /**
     * The game's achievements, all revealed and not yet unlocked.
     */
    public AchievementsClient(String... ids) {
        for (String id : ids) {
            mStates.put(id, STATE_REVEALED);
        }
    }

    public synchronized Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        List<Achievement> list = new ArrayList<Achievement>();
        for (Map.Entry<String, Integer> entry : mStates.entrySet()) {
            list.add(new Achievement(entry.getKey(), entry.getValue()));
        }
        return Tasks.forResult(new AnnotatedData<AchievementBuffer>(new AchievementBuffer(list)));
    }

    public synchronized void unlock(String id) {
        if (mStates.containsKey(id)) {
            mStates.put(id, STATE_UNLOCKED);
        }
    }
}
