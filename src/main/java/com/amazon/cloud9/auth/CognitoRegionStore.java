/*
 * Saves the customer's region in a Cognito Sync dataset whose name carries the region, and reads
 * it back from the dataset names. store opens or creates the dataset named by the prefix plus the
 * region name, writes records and schedules a sync for when the device is connected. fetch
 * refreshes the dataset metadata, takes the first dataset whose name has the prefix and parses the
 * region from the rest of the name. Both get the sync manager from the provider on each call,
 * which sets the current login first.
 */
package com.amazon.cloud9.auth;

import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.DatasetMetadata;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.amazonaws.regions.Regions;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CognitoRegionStore implements RegionStore {

    private static final String DATASET_PREFIX = "Silk_Region_";

    private static final Logger LOG = LoggerFactory.getLogger(CognitoRegionStore.class);

    private final CognitoSyncManagerProvider managerProvider;

    public CognitoRegionStore(CognitoSyncManagerProvider managerProvider) {
        this.managerProvider = managerProvider;
    }

    @Override
    public Regions fetch() {
        CognitoSyncManager manager = managerProvider.get();
        // The dataset metadata is refreshed first, and the datasets listed after it are the ones
        // checked for the region prefix.
        manager.refreshDatasetMetadata();

        DatasetMetadata regionDataset = null;

        // The first dataset with the prefix wins; any later one is only logged, so which one is
        // used depends on the order listDatasets returns.
        for (DatasetMetadata dataset : manager.listDatasets()) {
            final String name = dataset.getDatasetName();
            if (name.startsWith(DATASET_PREFIX)) {
                if (regionDataset == null) {
                    regionDataset = dataset;
                } else {
                    LOG.warn("Found unexpected Silk_Region_* dataset: " + name);
                }
            }
        }

        // Returns null when no dataset with the prefix exists.
        return extractRegion(regionDataset);
    }

    @Override
    public void store(Regions region) {
        // A region named eu-west-1, for example, is stored in the dataset Silk_Region_eu-west-1,
        // and fetch reads the region back from that name.
        final String name = createDatasetName(region.getName());

        final Dataset dataset = managerProvider.get().openOrCreateDataset(name);
        dataset.put("region", region.getName());
        dataset.put("AND_SOME_FISH", "< )))) ><");
        // The sync is deferred until the device has connectivity; its outcome is only logged, so
        // store returns before the region is saved remotely.
        dataset.synchronizeOnConnectivity(new Dataset.SyncCallback() {
            @Override
            public void onSuccess(Dataset dataset, List<Record> updatedRecords) {
                LOG.debug("Successfully set the customer's region");
            }

            @Override
            public void onFailure(DataStorageException dse) {
                LOG.error("Failed to set the customer's region", dse);
            }

            @Override
            public boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames) {
                LOG.warn("Unexpected dataset merge");
                return false;
            }

            @Override
            public boolean onDatasetDeleted(Dataset dataset, String datasetName) {
                LOG.warn("Unexpected dataset deleted");
                return true;
            }

            @Override
            public boolean onConflict(Dataset dataset, List<SyncConflict> conflicts) {
                LOG.warn("Unexpected dataset conflict");

                // On a conflict, every conflicting record is resolved with its remote version and
                // the whole batch is passed to resolve, so the remote copy wins.
                List<Record> records = new ArrayList<Record>(conflicts.size());
                for (SyncConflict conflict : conflicts) {
                    records.add(conflict.resolveWithRemoteRecord());
                }

                dataset.resolve(records);
                return true;
            }
        });
    }

    @VisibleForTesting
    static String createDatasetName(String region) {
        return DATASET_PREFIX + region;
    }

    /**
     * @param dataset
     * @return the region, or {@code null} if no valid region could be extracted
     */
    private static Regions extractRegion(DatasetMetadata dataset) {
        Regions region = null;

        if (dataset != null) {
            // The prefix is removed, so Silk_Region_eu-west-1 becomes eu-west-1 and maps to
            // EU_WEST_1. A suffix that Regions.fromName rejects with IllegalArgumentException
            // yields null instead of an error.
            final String regionName = dataset.getDatasetName().substring(DATASET_PREFIX.length());
            try {
                region = Regions.fromName(regionName);
            } catch (IllegalArgumentException e) {
                region = null;
            }
        }

        return region;
    }
}
