/*
 * Connects Play Games achievements to native code. loadAchievements fetches every achievement and
 * passes each id, with whether it is unlocked, to the native onLoadAchievement. reportAchievement
 * unlocks one achievement by id. Both methods use the static mAchievementsClient without a null
 * check, so it must be assigned before either is called.
 */
package org.cocos2dx.cpp;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class Achievements {
    public static AchievementsClient mAchievementsClient;

    // Load the achievements and report any that have been unlocked
    public static void loadAchievements() {
        // The forced reload asks the service for fresh data rather than a cached copy, so unlocks
        // made elsewhere are included.
        mAchievementsClient.load(/* forceReload= */ true).addOnCompleteListener(
                new OnCompleteListener<AnnotatedData<AchievementBuffer>>() {
                    @Override
                    public void onComplete(Task<AnnotatedData<AchievementBuffer>> task) {
                        // A failed load sends nothing to native code, so the native side gets no
                        // callbacks at all.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        AchievementBuffer aBuffer = task.getResult().get();
                        int aCount = aBuffer.getCount();
                        for (int i = 0; i < aCount; ++i) {
                            Achievement achievement = aBuffer.get(i);
                            // The flag is true only when getState() returns 0, the library's
                            // unlocked state; revealed and hidden achievements both arrive as
                            // false.
                            onLoadAchievement(achievement.getAchievementId(), achievement.getState() == 0);
                        }

                        // Each Achievement read from the buffer is only valid until release, so
                        // the loop must finish first.
                        aBuffer.release();
                    }
                });
    }

    public static native void onLoadAchievement(String id, boolean unlocked);

    // id: the achievement to unlock
    public static void reportAchievement(String id) {
        mAchievementsClient.unlock(id);
    }

}
