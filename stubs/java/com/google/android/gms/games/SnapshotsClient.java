/*
 * Stand-in for Google Play Games Services (not served by any registry here): an in-memory store on
 * this device. The game creates the clients and hands them to the bridge classes.
 */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SnapshotsClient {
    public static final String TAG = "SnapshotsStandIn";
    private final Map<String, byte[]> mSaved = new HashMap<String, byte[]>();
    private final Set<String> mOpen = new HashSet<String>();

    public static class DataOrConflict<T> {
        private final T mData;

        public DataOrConflict(T data) {
            mData = data;
        }

        public T getData() {
            return mData;
        }
    }

    /**
     * Opens a copy of the saved snapshot; nothing is kept until commitAndClose. A snapshot stays open,
     * and cannot be opened again, until commitAndClose or discardAndClose.
     */
    public synchronized Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound,
            int conflictPolicy) {
        if (mOpen.contains(name)) {
            return Tasks.forException(new IllegalStateException("snapshot " + name + " is already open"));
        }
        byte[] data = mSaved.get(name);
        if (data == null) {
            if (!createIfNotFound) {
                return Tasks.forException(new FileNotFoundException("no snapshot " + name));
            }
            data = new byte[0];
        }
        mOpen.add(name);
        Snapshot snapshot = new Snapshot(new SnapshotMetadata(name), new SnapshotContents(data));
        return Tasks.forResult(new DataOrConflict<Snapshot>(snapshot));
    }

    public synchronized Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        String name = snapshot.getMetadata().getUniqueName();
        mOpen.remove(name);
        try {
            mSaved.put(name, snapshot.getSnapshotContents().readFully());
        } catch (java.io.IOException e) {
            return Tasks.forException(e);
        }
        Log.i(TAG, "commit " + name + " " + change.getDescription());
        return Tasks.forResult(new SnapshotMetadata(name));
    }

    public synchronized Task<Void> discardAndClose(Snapshot snapshot) {
        mOpen.remove(snapshot.getMetadata().getUniqueName());
        return Tasks.forResult(null);
    }
}
