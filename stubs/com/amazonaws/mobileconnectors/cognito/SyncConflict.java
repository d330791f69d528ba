// Stand-in for the cloud SDK's sync client (not rebuilt): a key changed both on the device and
// in the service since the last sync.
package com.amazonaws.mobileconnectors.cognito;

public class SyncConflict {
    private final Record mRemote;
    private final Record mLocal;

    SyncConflict(Record remote, Record local) {
        mRemote = remote;
        mLocal = local;
    }

    public String getKey() {
        return mRemote.getKey();
    }

    public Record resolveWithLocalRecord() {
        return new Record(mLocal.getKey(), mLocal.getValue(), mRemote.getSyncCount(), true);
    }

    public Record resolveWithRemoteRecord() {
        return new Record(mRemote.getKey(), mRemote.getValue(), mRemote.getSyncCount(), false);
    }
}
