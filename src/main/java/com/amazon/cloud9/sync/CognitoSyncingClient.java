/*
 * Keeps string key/value pairs in a Cognito Dataset named after a device serial number, pushes
 * local edits to Cognito and passes records returned by a sync on to registered listeners. Writes
 * go into the local dataset at once. Every network sync, and every restore from another device's
 * dataset, is queued through executeActionAuthenticated, which waits on the LWA token future,
 * installs the token as the Cognito login and only then runs the action. Each sync reports through
 * a new MetricsSyncCallback that wraps SyncCallbackImpl. Its onSuccess copies the synced values
 * into this client's own dataset and then calls notifyListeners.
 */
package com.amazon.cloud9.sync;

import com.amazon.cloud9.auth.credentials.TokenCache;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.metrics.StopWatch;
import com.amazon.coral.metrics.Metrics;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.DatasetMetadata;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Syncs strings between an Android Dataset and Cognito.
 */
public class CognitoSyncingClient {

    /**
     * Prefix of every dataset name built by createDatasetName; the serial number is appended after
     * a dot.
     */
    private static final String DATASET_KEY = "Android_Preferences";

    /**
     * Key under which the LWA token is stored in the provider's logins map before each
     * authenticated action.
     */
    @VisibleForTesting
    static final String PROVIDER_ID = "www.amazon.com";

    /**
     * Package-private so the inner SyncCallbackImpl and other classes in this package can share
     * one logger.
     */
    static final Logger LOG = LoggerFactory.getLogger(CognitoSyncingClient.class);

    /** Registered listeners for remote change notifications. */
    private final List<SyncClientChangeListener> listeners
        = new CopyOnWriteArrayList<SyncClientChangeListener>();

    /**
     * Used by restoreFrom to refresh metadata, list datasets and open another device's dataset by
     * name.
     */
    private final CognitoSyncManager manager;

    /**
     * Receives the LWA token as its login map each time the token future delivers, before any
     * queued action runs.
     */
    private final CognitoCachingCredentialsProvider provider;

    /**
     * The dataset for this device; pushes write into it, and every successful sync, including a
     * restore from another dataset, copies results back into it.
     */
    private final Dataset dataset;

    /**
     * Obtained once, in the constructor, from the "global.lwa" token key; every authenticated
     * action attaches its own listener to this single future.
     */
    private final AsyncFuture<TokenCache<String>> cacheFuture;

    /**
     * Takes the dataset ready-made, so tests can supply one; the public constructor opens it from
     * the serial number.
     */
    @VisibleForTesting
    CognitoSyncingClient(final CognitoSyncManager manager,
                         final CognitoCachingCredentialsProvider provider,
                         final TokenCache<String> lwaTokenCache,
                         final Dataset dataset) {
        this.manager = manager;
        this.provider = provider;
        this.dataset = dataset;
        this.cacheFuture = lwaTokenCache.await("global.lwa");
    }

    /**
     * Constructs a new syncing client instance.
     *
     * @param manager The Cognito SyncManager for the app.
     * @param provider The credentials provider for the app.
     * @param deviceSerialNumber The device serial number to communicate with.
     */
    public CognitoSyncingClient(final CognitoSyncManager manager,
            final CognitoCachingCredentialsProvider provider,
            final TokenCache<String> lwaTokenCache,
            final String deviceSerialNumber) {
         // Opens or creates the dataset for this serial number before delegating, so the dataset
         // field is never built lazily.
         this(manager, provider, lwaTokenCache,
                 manager.openOrCreateDataset(createDatasetName(deviceSerialNumber)));
    }

    /**
     * For example, serial "ABC123" gives "Android_Preferences.ABC123"; restoreFrom uses the same
     * rule to find another device's dataset.
     */
    @VisibleForTesting
    static String createDatasetName(final String deviceSerialNumber) {
        return DATASET_KEY + "." + deviceSerialNumber;
    }

    public void registerRemoteSyncItemsChangedListener(
            @Nonnull final SyncClientChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listeners must be non-null.");
        }
        listeners.add(listener);
    }

    /**
     * Wraps the single update in a one-element list, so it follows the same change check and sync
     * path as a batch.
     */
    public void pushItemChange(
        final SyncData update,
        final Metrics metrics,
        final StopWatch timer) {
        pushItemsToChange(Collections.singletonList(update), metrics, timer);
    }

    /**
     * Writes every update into the local dataset first. A sync is queued only if at least one
     * value actually changed, and an empty list queues nothing.
     */
    public void pushItemsToChange(
            final List<SyncData> updates,
            final Metrics metrics,
            final StopWatch timer) {
        boolean needToSync = false;

        for (SyncData data : updates) {
            // putIfChanged sits on the left of the || so it runs for every item. needToSync stays
            // true once any item has changed: for updates that change [yes, no, no], the flag ends
            // true and one sync is queued.
            if (putIfChanged(data) || needToSync) {
                needToSync = true;
            } else {
                needToSync = false;
            }
        }

        // Fire a one time listener on a successful LWA token refresh to run the
        // cached action in case we are signed out.
        if (needToSync) {
            executeActionAuthenticated(new Runnable() {
                @Override
                public void run() {
                        synchronize(dataset, metrics, timer);
                }
            });
            LOG.debug("Pushed item change(s) for syncing. "
                    + "Sync will start"
                    + " when there is an LWA token: {}", updates);
        }
    }

    /**
     * Compares against the value already stored for the key. A missing local value always counts
     * as a change, even when the new value is null too. An unchanged value is not rewritten, which
     * is what lets pushItemsToChange skip a sync.
     */
    private boolean putIfChanged(final SyncData update) {
        final String currentValue = dataset.get(update.getKey());
        final boolean changed;
        if (currentValue != null && currentValue.equals(update.getSerializedValue())) {
            LOG.info("Received item to push, but item value has not changed.");
            changed = false;
        } else {
            dataset.put(update.getKey(), update.getSerializedValue());
            changed = true;
        }
        return changed;
    }

    /**
     * Runs only once a token arrives. It then refreshes the dataset metadata so that listDatasets
     * reflects the remote side. A name that is not listed ends in an IllegalArgumentException
     * thrown inside the listener, not to the caller of restoreFrom.
     */
    public void restoreFrom(
    		final String deviceSerialNumber,
    		final Metrics metrics,
    		final StopWatch timer) {
        LOG.info("Requested restoreFrom() for dataset with ID: "
        		+ deviceSerialNumber);
        // Fire a one time listener on a successful LWA token refresh to run the
        // cached action in case we are signed out.
        executeActionAuthenticated(new Runnable() {
            @Override
            public void run() {
                final String oldDatasetName = createDatasetName(deviceSerialNumber);
                Dataset oldDataset = null;
                manager.refreshDatasetMetadata();
                for (DatasetMetadata metadata : manager.listDatasets()) {
                    if (metadata.getDatasetName().equals(oldDatasetName)) {
                        oldDataset = manager.openOrCreateDataset(oldDatasetName);
                        break;
                    }
                }
                if (oldDataset == null) {
                    throw new IllegalArgumentException(
                            "Request Ignored. Could not find dataset associated with ID: "
                            + deviceSerialNumber);
                }
                // Syncs the other device's dataset. SyncCallbackImpl.onSuccess then writes its
                // values into this device's dataset and hands them to the listeners.
                synchronize(oldDataset, metrics, timer);
            }
        });
    }

    /**
     * Each listener receives its own copy of the list, so one listener changing its list cannot
     * affect what the next one sees.
     */
    void notifyListeners(final List<SyncData> updates) {
        for (SyncClientChangeListener listener : listeners) {
            listener.onRemoteChange(new ArrayList<SyncData>(updates));
        }
    }

    /**
     * Does not run the action directly. It attaches a listener to the token future, and when the
     * future succeeds it sets the Cognito logins from the cached token and then runs the action on
     * that callback.
     */
    @VisibleForTesting
    void executeActionAuthenticated(final Runnable action) {
        cacheFuture.addListener(new AsyncFuture.AbstractListener<TokenCache<String>>() {
            @Override
            public void onSuccess(final TokenCache<String> tokenCache) {
                LOG.info("Received LWA token, setting Cognito logins.");
                final String token = tokenCache.getToken("global.lwa");
                provider.setLogins(Collections.singletonMap(PROVIDER_ID, token));
                action.run();
            }
        });
    }

    /**
     * The dataset parameter may differ from the field: restoreFrom passes another device's
     * dataset. A new MetricsSyncCallback is built per call, because that wrapper closes its
     * metrics when the sync finishes.
     */
    @VisibleForTesting
    void synchronize(final Dataset dataset, final Metrics metrics, StopWatch timer) {
        LOG.info("Running synchronization with Cognito.");
        dataset.synchronizeOnConnectivity(
                new MetricsSyncCallback(metrics, new SyncCallbackImpl(), timer));
    }

    /**
     * Interface for clients to listen for remote change callbacks on.
     */
    public interface SyncClientChangeListener {
        void onRemoteChange(final List<SyncData> changedItems);
    }

    /**
     * A non-static inner class, because onSuccess writes into the outer client's dataset field and
     * calls the outer notifyListeners.
     */
    @VisibleForTesting
    class SyncCallbackImpl implements Dataset.SyncCallback {

        @Override
        public boolean onConflict(
                final Dataset dataset,
                final List<SyncConflict> conflicts) {
            // for now, we are just keeping the local value in case of a conflict.
            // Ideally, if we can detect remote vs local, we would allow the most
            // recent value to work.
            final List<Record> resolved = new ArrayList<Record>();
            // Collects one local resolution per conflict and hands them all to dataset.resolve in
            // a single call; returning true lets the synchronization go on.
            for (SyncConflict conflict : conflicts) {
                LOG.debug("Received conflict from Cognito synchronization callback: "
                        + conflict.getKey());
                resolved.add(conflict.resolveWithLocalRecord());
            }
            dataset.resolve(resolved);
            return true;
        }

        @Override
        public void onFailure(final DataStorageException dse) {
            LOG.error("Received error form Cognito synchronization callback.", dse);
        }

        @Override
        public boolean onDatasetDeleted(
                final Dataset dataset,
                final String datasetName) {
            return false;
        }

        @Override
        public boolean onDatasetsMerged(
                final Dataset dataset,
                final List<String> datasetNames) {
            return false;
        }

        @Override
        public void onSuccess(
                final Dataset data,
                final List<Record> updatedRecords) {
            // Here the parameter is named data, so the plain dataset below refers to this client's
            // own field, not the dataset that was synced.
            LOG.debug("Received success from Cognito synchronization callback.");
            final List<SyncData> updates = new ArrayList<SyncData>(updatedRecords.size());
            for (Record record : updatedRecords) {
                // Reads each updated key's value from the synced dataset, which for a restore is
                // the other device's dataset, then mirrors it into this device's dataset and
                // reports it to listeners.
                final String localValue = data.get(record.getKey());
                updates.add(new SyncData(record.getKey(), localValue));
                dataset.put(record.getKey(), localValue);
            }
            notifyListeners(updates);
        }
    }
}
