// Stand-in for the cloud SDK's sync client (not rebuilt): opens the datasets that this client
// keeps on the device and lists them together with those that the service holds for the
// signed-in identity.
package com.amazonaws.mobileconnectors.cognito;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class CognitoSyncManager {
    /**
     * This stub holds the device's datasets in memory, so they are lost with the process, unlike
     * the SDK, which stores them in a SQLite database on the device.
     */
    private final Map<String, Dataset.LocalData> mLocal = new HashMap<String, Dataset.LocalData>();
    private final CognitoCachingCredentialsProvider mProvider;
    private volatile List<String> mRemoteNames = new ArrayList<String>();

    public CognitoSyncManager(Context context, Regions region, CognitoCachingCredentialsProvider provider) {
        mProvider = provider;
    }

    public Dataset openOrCreateDataset(String datasetName) {
        synchronized (mLocal) {
            Dataset.LocalData local = mLocal.get(datasetName);
            if (local == null) {
                local = new Dataset.LocalData();
                mLocal.put(datasetName, local);
            }
            return new Dataset(datasetName, mProvider, local);
        }
    }

    public void refreshDatasetMetadata() {
        final String identity = mProvider.getIdentityId();
        mRemoteNames = identity == null ? new ArrayList<String>() : CognitoSyncService.datasetNames(identity);
    }

    public List<DatasetMetadata> listDatasets() {
        final TreeSet<String> names = new TreeSet<String>(mRemoteNames);
        synchronized (mLocal) {
            names.addAll(mLocal.keySet());
        }
        final List<DatasetMetadata> datasets = new ArrayList<DatasetMetadata>();
        for (String name : names) {
            datasets.add(new DatasetMetadata(name));
        }
        return datasets;
    }
}
