// Stand-in for the cloud's dataset sync service (not rebuilt): the datasets kept for each
// identity, each with the sync count at which every record last changed. It lives in the
// process, as the service's state would.
package com.amazonaws.mobileconnectors.cognito;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CognitoSyncService {
    static final class RemoteDataset {
        long syncCount;
        final Map<String, Record> records = new HashMap<String, Record>();
    }

    private static final Map<String, Map<String, RemoteDataset>> IDENTITIES =
            new HashMap<String, Map<String, RemoteDataset>>();

    private CognitoSyncService() {
    }

    static synchronized RemoteDataset dataset(String identityId, String datasetName) {
        Map<String, RemoteDataset> datasets = IDENTITIES.get(identityId);
        if (datasets == null) {
            datasets = new HashMap<String, RemoteDataset>();
            IDENTITIES.put(identityId, datasets);
        }
        RemoteDataset dataset = datasets.get(datasetName);
        if (dataset == null) {
            dataset = new RemoteDataset();
            datasets.put(datasetName, dataset);
        }
        return dataset;
    }

    static synchronized List<String> datasetNames(String identityId) {
        final Map<String, RemoteDataset> datasets = IDENTITIES.get(identityId);
        return datasets == null ? new ArrayList<String>() : new ArrayList<String>(datasets.keySet());
    }
}
