/*
 * Stand-in for Google Play Games Services (not served by any registry here): an in-memory store on
 * this device. The game creates the clients and hands them to the bridge classes.
 */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    private final String mDescription;

    private SnapshotMetadataChange(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public static final class Builder {
        private String mDescription;

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(mDescription);
        }
    }
}
