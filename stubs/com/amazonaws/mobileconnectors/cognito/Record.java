// Stand-in for the cloud SDK's sync client (not rebuilt): one key and value of a dataset, with
// the sync count at which the service last took it and whether it changed on the device since.
package com.amazonaws.mobileconnectors.cognito;

public class Record {
    private final String mKey;
    private final String mValue;
    private final long mSyncCount;
    private final boolean mModified;

    Record(String key, String value, long syncCount, boolean modified) {
        mKey = key;
        mValue = value;
        mSyncCount = syncCount;
        mModified = modified;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    public long getSyncCount() {
        return mSyncCount;
    }

    public boolean isModified() {
        return mModified;
    }
}
