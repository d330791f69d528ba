// Stand-in for the cloud SDK's sync client (not rebuilt): a dataset kept on the device. A sync
// takes the records that changed in the service since the last sync, asks the callback about
// keys changed on both sides, then sends the records changed on the device. It needs the
// identity of a signed-in login.
package com.amazonaws.mobileconnectors.cognito;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dataset {
    /** The records kept on the device for one dataset name. */
    static final class LocalData {
        long lastSyncCount;
        final Map<String, Record> records = new HashMap<String, Record>();
    }

    private final String mName;
    private final CognitoCachingCredentialsProvider mProvider;
    private final LocalData mLocal;

    Dataset(String name, CognitoCachingCredentialsProvider provider, LocalData local) {
        mName = name;
        mProvider = provider;
        mLocal = local;
    }

    public String get(String key) {
        synchronized (mLocal) {
            final Record record = mLocal.records.get(key);
            return record == null ? null : record.getValue();
        }
    }

    public void put(String key, String value) {
        synchronized (mLocal) {
            final Record old = mLocal.records.get(key);
            mLocal.records.put(key, new Record(key, value, old == null ? 0 : old.getSyncCount(), true));
        }
    }

    public void resolve(List<Record> records) {
        synchronized (mLocal) {
            for (Record record : records) {
                mLocal.records.put(record.getKey(), record);
            }
        }
    }

    /**
     * This stub syncs at once on the calling thread and calls the callback before returning,
     * whereas the SDK runs the sync on a background thread and, while offline, waits for
     * connectivity first.
     */
    public void synchronizeOnConnectivity(SyncCallback callback) {
        final String identity = mProvider.getIdentityId();
        if (identity == null) {
            callback.onFailure(new DataStorageException("No identity: the user is not signed in"));
            return;
        }
        final List<Record> updated = new ArrayList<Record>();
        synchronized (CognitoSyncService.class) {
            final CognitoSyncService.RemoteDataset remote = CognitoSyncService.dataset(identity, mName);
            final List<SyncConflict> conflicts = new ArrayList<SyncConflict>();
            synchronized (mLocal) {
                for (Record record : remote.records.values()) {
                    if (record.getSyncCount() <= mLocal.lastSyncCount) {
                        continue;
                    }
                    final Record local = mLocal.records.get(record.getKey());
                    if (local != null && local.isModified() && !same(local.getValue(), record.getValue())) {
                        conflicts.add(new SyncConflict(record, local));
                    } else {
                        mLocal.records.put(record.getKey(), record);
                        updated.add(record);
                    }
                }
            }
            if (!conflicts.isEmpty() && !callback.onConflict(this, conflicts)) {
                callback.onFailure(new DataStorageException("Sync conflicts were not resolved"));
                return;
            }
            synchronized (mLocal) {
                for (Record record : new ArrayList<Record>(mLocal.records.values())) {
                    if (record.isModified()) {
                        remote.syncCount++;
                        final Record synced = new Record(record.getKey(), record.getValue(), remote.syncCount, false);
                        remote.records.put(record.getKey(), synced);
                        mLocal.records.put(record.getKey(), synced);
                    }
                }
                mLocal.lastSyncCount = remote.syncCount;
            }
        }
        callback.onSuccess(this, updated);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Receives the course of a sync. */
    public interface SyncCallback {
        void onSuccess(Dataset dataset, List<Record> updatedRecords);

        boolean onConflict(Dataset dataset, List<SyncConflict> conflicts);

        /**
         * This stub never calls onDatasetDeleted or onDatasetsMerged, while the SDK calls them
         * when the service reports a deleted or merged dataset.
         */
        boolean onDatasetDeleted(Dataset dataset, String datasetName);

        boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames);

        void onFailure(DataStorageException dse);
    }
}
