/*
 * Stand-in for Google Play Games Services (not served by any registry here): an in-memory store on
 * this device. The game creates the clients and hands them to the bridge classes.
 */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] mData;

    public SnapshotContents(byte[] data) {
        mData = data.clone();
    }

    public byte[] readFully() throws IOException {
        return mData.clone();
    }

    public boolean writeBytes(byte[] data) {
        mData = data.clone();
        return true;
    }
}
