/*
 * Loads and saves game data as Play Games snapshots and delivers loaded text to the native
 * onLoadCompleted. Shared static state keeps operations apart. runningLoadOperation refuses a
 * second load while one is running. A non-empty currentSave marks a write in flight, so a save
 * requested meanwhile is parked in nextSave and nextSaveKey. When a write commits or fails to
 * open, processPendingSaves writes the parked save, so saves run strictly one after another.
 * mSnapshotsClient must be set first; without it, loads and saves are only logged and dropped.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Calendar;

public class GameSave {
    // Client used to interact with the snapshot system.
    public static SnapshotsClient mSnapshotsClient;

    private static final String TAG = "GameSave";
    /**
     * Holds the content of the write in flight and doubles as the busy marker; it is reset when
     * the commit completes or the open fails.
     */
    private static String currentSave = "";
    /**
     * Each save requested during a write overwrites this field, so only the newest request waits.
     */
    private static String nextSave = "";
    private static String nextSaveKey = "";
    private static boolean runningLoadOperation = false;

    // Commits the written snapshot, then handles any save queued in the meantime.
    public static Task<SnapshotMetadata> commitAndClose(Snapshot snapshot) {
        final String filename = snapshot.getMetadata().getUniqueName();
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription("Modified data at: " + Calendar.getInstance().getTime())
                .build();
        // The complete listener runs whether the commit succeeds or fails, so the queue is always
        // released after a commit attempt.
        return mSnapshotsClient.commitAndClose(snapshot, metadataChange).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
            @Override
            public void onComplete(Task<SnapshotMetadata> task) {
                Log.d(TAG, "CommitAndClose complete, closing " + filename);
                currentSave = ""; // save performed
                processPendingSaves();
            }
        });
    }

    public static native void onLoadCompleted(String data);

    // Loads the game.
    public static void load(String snapshotID) {
        // The returned task is dropped; the result reaches the caller only through
        // onLoadCompleted.
        loadSnapshot(snapshotID);
    }

    public static Task<byte[]> loadSnapshot(String snapshotID) {
        // A load requested while another is running is refused rather than queued, and the caller
        // gets null.
        if (runningLoadOperation) {
            Log.e(TAG, "Can't load, there is a pending load operation.");
            return null;
        }

        if (mSnapshotsClient == null) {
            Log.e(TAG, "Snapshot client null on load.");
            CrashlyticsLogger.logToCrashlytics("Snapshot client null on load.");
            return null;
        }

        // Cleared when the open fails, and once the contents are read or fail to be read.
        runningLoadOperation = true;
        // createIfNotFound is true, so loading an id that does not exist yet creates the snapshot
        // instead of failing.
        return mSnapshotsClient
                .open(snapshotID, /* createIfNotFound = */ true, /* conflictPolicy = */ 1)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "Error while opening Snapshot.", e);
                        CrashlyticsLogger.logToCrashlytics("Error while opening Snapshot: " + e.getMessage());

                        runningLoadOperation = false;
                    }
                }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                        Snapshot snapshot = task.getResult().getData();
                        try {
                            String str = new String(snapshot.getSnapshotContents().readFully());
                            // The snapshot was only read, so it is closed without committing,
                            // which leaves it unchanged.
                            mSnapshotsClient.discardAndClose(snapshot);
                            // The flag is cleared before the native callback runs, so that
                            // callback can start another load.
                            runningLoadOperation = false;
                            onLoadCompleted(str);
                            // The data goes out through the callback, and the task result stays
                            // null.
                            return null;
                        } catch (IOException e) {
                            Log.e(TAG, "Error while reading Snapshot.", e);
                            CrashlyticsLogger.logToCrashlytics("Error while reading Snapshot: " + e.getMessage());
                            // When the read fails, onLoadCompleted is never called.
                            mSnapshotsClient.discardAndClose(snapshot);
                            runningLoadOperation = false;
                        }
                        return null;
                    }
                });
    }


    // Writes the save that was queued while another save was in progress.
    public static void processPendingSaves() {
        if (nextSave == "") {
            // there are no pending saves
            return;
        }
        // The pending save is consumed before it is written, so the next commit does not write it
        // again.
        String nextSaveKeyCopy = nextSaveKey; // copy nextSaveKey to local scope and reset it
        nextSaveKey = "";
        String nextSaveStringCopy = nextSave;
        nextSave = "";
        writeSnapshot(nextSaveKeyCopy, nextSaveStringCopy);
    }

    public static void save(String snapshotID, String snapshotContent) {
        writeSnapshot(snapshotID, snapshotContent);
    }

    // Writes the content to the snapshot, or queues it while another save is in progress.
    public static Task<byte[]> writeSnapshot(String snapshotID, String snapshotContent) {
        // For example, while save A is writing, request B is parked and then replaced by request
        // C. When A commits, C is written and B never is.
        if (currentSave != "") {
            // a save is ongoing, set next save to current value
            nextSave = snapshotContent;
            nextSaveKey = snapshotID;
            return null;
        }
        if (mSnapshotsClient == null) {
            Log.e(TAG, "Snapshot client null on save.");
            CrashlyticsLogger.logToCrashlytics("Snapshot client null on save.");
            return null;
        }
        // This is set before the asynchronous open, so a save arriving before the open finishes is
        // queued.
        currentSave = snapshotContent; // set this to prevent overwriting
        // The string is encoded as UTF-8 bytes here; the load path decodes them with new String().
        final byte[] dataByte = snapshotContent.getBytes(Charset.forName("UTF-8"));
        return mSnapshotsClient
                .open(snapshotID, /* createIfNotFound = */ true, /* conflictPolicy = */ 1)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "Error while opening Snapshot.", e);
                        CrashlyticsLogger.logToCrashlytics("Error while opening Snapshot: " + e.getMessage());
                        // in case of errors, the save will not be performed
                        currentSave = "";
                        processPendingSaves();
                    }
                }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                    @Override
                    public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        Snapshot snapshot = task.getResult().getData();
                        // The new bytes replace the opened snapshot's contents, and commitAndClose
                        // then persists them and releases the queue.
                        snapshot.getSnapshotContents().writeBytes(dataByte);
                        commitAndClose(snapshot);
                        return null;
                    }
                });
    }
}
