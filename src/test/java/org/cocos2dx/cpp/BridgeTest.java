/*
 * Tests the Achievements and GameSave bridge classes against in-memory Play Games clients.
 * Robolectric shadows replace their callback methods to the game's native code, so each callback
 * is appended to a shared list instead. Each test assigns the static client fields and idles the
 * main looper so work the bridges post has run before it asserts. The last test removes the
 * snapshot client and expects the failures, along with direct CrashlyticsLogger calls, to appear
 * in the log under one tag.
 */
package org.cocos2dx.cpp;

import static com.mellevex.east2westsdk.TestHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.SnapshotsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The game's bridge classes; the shadows below stand for the game's native callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { BridgeTest.NativeAchievements.class, BridgeTest.NativeGameSave.class })
public class BridgeTest {
    // Static, because the shadow methods are static; it is cleared before each test.
    static final List<String> calls = new ArrayList<String>();

    @Implements(Achievements.class)
    public static class NativeAchievements {
        @Implementation
        protected static void onLoadAchievement(String id, boolean unlocked) {
            calls.add(id + "=" + unlocked);
        }
    }

    @Implements(GameSave.class)
    public static class NativeGameSave {
        @Implementation
        protected static void onLoadCompleted(String data) {
            calls.add("loaded " + data);
        }
    }

    @Before
    public void clear() {
        calls.clear();
        ShadowLog.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void achievementsReportTheirStates() {
        // Two revealed achievements. Reporting first_win unlocks it, and loading reports each one
        // in insertion order as id=unlocked.
        Achievements.mAchievementsClient = new AchievementsClient("first_win", "ten_wins");
        Achievements.reportAchievement("first_win");
        Achievements.loadAchievements();
        idle();
        assertEquals("[first_win=true, ten_wins=false]", calls.toString());
    }

    @Test
    public void savesWriteOneAtATimeAndTheNewestQueuedWins() {
        // Three saves to one slot end in exactly two commits: "1", then only the newest of the
        // queued values, "3".
        GameSave.mSnapshotsClient = new SnapshotsClient();
        GameSave.save("slot", "1");
        GameSave.save("slot", "2");
        GameSave.save("slot", "3");
        idle();
        GameSave.load("slot");
        idle();
        assertEquals("[loaded 3]", calls.toString());
        assertEquals(2, ShadowLog.getLogsForTag(SnapshotsClient.TAG).size());

        // The loaded snapshot is closed again, so the same slot can be saved and loaded once more.
        GameSave.save("slot", "4");
        idle();
        GameSave.load("slot");
        idle();
        assertEquals("[loaded 3, loaded 4]", calls.toString());
    }

    @Test
    public void withoutAClientSaveAndLoadReportToCrashlytics() {
        // With no client, neither save nor load reaches the callback list; both leave their text
        // under the log tag checked below.
        GameSave.mSnapshotsClient = null;
        GameSave.save("slot", "1");
        GameSave.load("slot");
        CrashlyticsLogger.addDataToCrashlytics("level", "3");
        CrashlyticsLogger.setCrashlyticsCollectionEnabled();
        String tag = "CrashlyticsStandIn";
        assertTrue(logged(tag, "log Snapshot client null on save."));
        assertTrue(logged(tag, "recordException java.lang.Throwable: Snapshot client null on load."));
        assertTrue(logged(tag, "setCustomKey level=3"));
        assertTrue(logged(tag, "setCrashlyticsCollectionEnabled true"));
        assertTrue(calls.isEmpty());
    }
}
