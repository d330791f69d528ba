/*
 * Bridges the app's PreferencesManager and CognitoSyncingClient. Local changes to registered
 * preferences are pushed to Cognito, and values returned by a sync are written back into
 * preferences. All Cognito work runs on one executor, so tasks submitted from the constructor run
 * in order. A volatile shouldRestore flag ties the two directions together: any local change, or a
 * push of current values, clears it, after which remote values are no longer applied. A one-time
 * restore from a stored source serial number is attempted on first start, and a push of all
 * current values happens when sync is switched on.
 */
package com.amazon.cloud9.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.bnr.BackupPreferenceConfig;
import com.amazon.cloud9.bnr.PreferenceValidator;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.metrics.StopWatch;
import com.amazon.cloud9.preferences.Preference;
import com.amazon.cloud9.preferences.PreferencesManager;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for syncing between Cognito and the PreferencesManager.
 */
public class PreferencesSyncManager {

    /**
     * Name of the private SharedPreferences file holding restore state, separate from the synced
     * preferences themselves.
     */
    public static final String SYNC_PREFS_FILE = "com.amazon.cloud9.sync";
    /**
     * Key for the serial number of the device to restore from; the current device's serial number
     * is used when it is absent.
     */
    public static final String PREF_RESTORE_FROM_DSN_KEY = "device_serial_number";
    /**
     * Once true, restoreIfNeeded never attempts a restore again from this SharedPreferences file.
     */
    public static final String PREF_HAS_RESTORED = "has_restored";

    private static final Logger LOG = LoggerFactory.getLogger(PreferencesSyncManager.class);
    /**
     * Threads are named after this class and log through its logger, so failures on the sync
     * executor can be traced here.
     */
    private static final ThreadFactory THREAD_FACTORY =
            new LoggingNamedThreadFactory(PreferencesSyncManager.class.getSimpleName(),
                                           LoggerFactory.getLogger(PreferencesSyncManager.class));

    private final PreferencesManager prefs;
    private final CognitoSyncingClient client;
    private final SyncConfig syncConfig;
    private final Set<Preference> preferencesToSync;
    private final SyncableValueTypeUtils utils;
    private final MetricsFactory metricsFactory;
    private final ExecutorService syncThreadPool;
    private final PreferenceValidator validator;
    private final UserPreferenceChangedHelper changeHelper;

    /**
     * Starts true and only ever becomes false. Once cleared, RestorePreferencesSyncListener
     * discards incoming remote values instead of applying them.
     */
    private volatile boolean shouldRestore = true;

    /**
     * Constructs a new manager for syncing preferences with Cognito.
     * @param context The Android context.
     * @param prefs The PreferencesManager for the application.
     * @param client The client to use to read/write with Cognito.
     * @param config The application's sync configuration.
     * @param metricsFactory A {@link MetricsFactory} used to report metrics.
     * @param changeHelper Helper to determine if the user has updated their preferences.
     */
    public PreferencesSyncManager(final Context context,
            final PreferencesManager prefs,
            final CognitoSyncingClient client,
            final SyncConfig config,
            final String currentDeviceSerialNumber,
            final MetricsFactory metricsFactory,
            final WebViewSettings webViewSettings,
            final UserPreferenceChangedHelper changeHelper) {
        // A single-thread executor means the push task submitted in the constructor always runs
        // before the restore task.
        this(prefs, client, context.getSharedPreferences(SYNC_PREFS_FILE, Context.MODE_PRIVATE),
        		config, currentDeviceSerialNumber,
            BackupPreferenceConfig.BACKUP_SETTINGS_SET, new SyncableValueTypeUtils(),
            metricsFactory, Executors.newSingleThreadExecutor(THREAD_FACTORY),
            new PreferenceValidator(context),
            webViewSettings, changeHelper);
    }

    // to allow validator to be mocked for unit test
    @VisibleForTesting
    PreferencesSyncManager(
            final PreferencesManager prefs,
            final CognitoSyncingClient client,
            final SharedPreferences syncPrefs,
            final SyncConfig config,
            final String currentDeviceSerialNumber,
            final Set<Preference> preferencesToSync,
            final SyncableValueTypeUtils utils,
            final MetricsFactory metricsFactory,
            final ExecutorService syncThreadPool,
            final PreferenceValidator validator,
            final WebViewSettings webViewSettings,
            final UserPreferenceChangedHelper changeHelper) {
        this.prefs = prefs;
        this.client = client;
        this.syncConfig = config;
        this.preferencesToSync = preferencesToSync;
        this.utils = utils;
        this.metricsFactory = metricsFactory;
        this.syncThreadPool = syncThreadPool;
        this.validator = validator;
        this.changeHelper = changeHelper;

        // Listeners are registered before any task is submitted, so results from those tasks
        // already have a receiver.
        prefs.registerOnPreferenceChangedListener(new CognitoUpdatingPreferenceListener());
        client.registerRemoteSyncItemsChangedListener(new RestorePreferencesSyncListener());
        // Submitted before restoreIfNeeded. If this finds values to push it clears shouldRestore,
        // and the later restore check then skips the restore.
        if (changeHelper.userChangedPreference()) {
            synchronizeCurrentPreferenceValues();
        }
        restoreIfNeeded(syncPrefs, currentDeviceSerialNumber);

        // push current preference values to cognito when sync turned on
        webViewSettings.addObserver(new CognitoWebViewSettingsListener());
    }

    /**
     * Runs on the sync executor. Nothing happens when a restore has already been recorded, when a
     * local change has cleared shouldRestore, or when the sync status is anything but
     * BACKUP_AND_RESTORE.
     */
    private void restoreIfNeeded(final SharedPreferences syncPrefs, final String currentDeviceSerialNumber) {
        syncThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (syncPrefs.getBoolean(PREF_HAS_RESTORED, false) == false
                            && shouldRestore
                            && syncConfig.getSyncStatus() == SyncConfig.SyncStatus.BACKUP_AND_RESTORE) {
                        // The flag is saved before restoreFrom is called, so a restore that fails
                        // or finds no dataset is not tried again on a later start.
                        syncPrefs.edit().putBoolean(PREF_HAS_RESTORED, true).apply();              
                        LOG.info("Restore on first start");
                        final Metrics metrics = metricsFactory.newMetrics();
                        metrics.addProperty("Operation", "CongnitoPreferenceRestore");
                        // Without a stored source serial number this restores from the current
                        // device's own dataset.
                        client.restoreFrom(syncPrefs.getString(PREF_RESTORE_FROM_DSN_KEY,
                                currentDeviceSerialNumber), metrics, StopWatch.start());
                    }
                } catch (final Exception e) {
                    // Any exception from the checks or from queuing the restore is logged and
                    // swallowed, so the executor thread stays usable.
                    LOG.warn("Failed to restore from source DSN", e);;
                }
            }
        });
    }

    /**
     * Reads every registered preference, skipping those with no sync data or a null serialized
     * value. It also skips any that fail to serialize, logging the error. The rest are pushed in
     * one batch.
     */
    private void synchronizeCurrentPreferenceValues() {
        syncThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final List<SyncData> toSync = new ArrayList<SyncData>(preferencesToSync.size());
                for (Preference pref : preferencesToSync) {
                    try {
                        final SyncData data = utils.getSyncDataFromPreference(pref, prefs);
                        if (data != null && data.getSerializedValue() != null) {
                            toSync.add(data);
                        }
                    } catch (IOException e) {
                        LOG.error("Failed to serialize preference before syncing: " + pref.value(), e);
                    }
                }
                LOG.info("Enqueued changes to sync: {}", toSync.toString());
                if (!toSync.isEmpty()) {
                    // Pushing local values first means a restore still pending must not overwrite
                    // them.
                    shouldRestore = false;
                    final Metrics metrics = metricsFactory.newMetrics();
                    metrics.addProperty("Operation", "CognitoPreferencePushRecord");
                    client.pushItemsToChange(toSync, metrics, StopWatch.start());
                }
            }
        });
    }

    /**
     * Receives every record set from a successful sync, not only restores, so local pushes also
     * produce a call here.
     */
    @VisibleForTesting
    class RestorePreferencesSyncListener implements CognitoSyncingClient.SyncClientChangeListener {

        /**
         * Receive change from Cognito and push to PreferencesManager.
         * @param changedItems The changes received.
         */
        @Override
        public void onRemoteChange(final List<SyncData> changedItems) {
            // With any status other than BACKUP_AND_RESTORE, remote values are dropped before any
            // metrics are created.
            if (syncConfig.getSyncStatus() != SyncConfig.SyncStatus.BACKUP_AND_RESTORE) {
                LOG.info("Do not pull preferences onRemoteChange: sync restore is disabled");
                return;
            }

            final Metrics metric = metricsFactory.newMetrics();
            final StopWatch timer = StopWatch.start();
            // All changes go through one editor, so the batch is either applied together below or
            // discarded together.
            final PreferencesManager.Editor editor = prefs.edit();
            for (SyncData data : changedItems) {
                LOG.info("Received remote sync change for a registered preference."
                        + " Updating PreferencesManager for: {}::{}",
                        data.getKey(),
                        data.getSerializedValue());
                metric.addProperty("Operation", "UpdatePreferenesFromSync");
                try {
                    utils.pushSyncDataToPreferencesManager(prefs, editor, validator, preferencesToSync, data);
                    metric.addCount("ReceivedUpdateFromRemote", 1.0, Unit.ONE);
                    metric.addCount("ReceivedUpdateFromRemote.error", 0.0, Unit.ONE);
                } catch (IOException e) {
                    LOG.error("Error trying to update PreferencesManager with remote change.", e);
                    metric.addCount("ReceivedUpdateFromRemote.error", 1.0, Unit.ONE);
                } catch (IllegalArgumentException e) {
                    // Unknown keys or invalid values are only logged at debug level and add no
                    // error count, so the loop continues with the next item.
                    LOG.debug("Ignoring remote preference: {}. The preference is either unknown or has an invalid value: {}",
                            data.getKey(), data.getSerializedValue());
                }
            }
            // The editor is applied only while no local change has happened; otherwise every
            // staged value from this batch is thrown away.
            if(shouldRestore) {
                metric.addCount("RestoreAborted", 0.0, Unit.ONE);
                editor.apply();
            } else {
                LOG.info("Aborting restore for preferences.");
                metric.addCount("RestoreAborted", 1.0, Unit.ONE);
            }
            MetricsUtil.endUnitOfWork(metric, timer.stop());
            metric.close();
        }
    }

    /**
     * Called on every PreferencesManager change. It clears shouldRestore before any other check,
     * even when sync is off or the preference is not registered.
     */
    @VisibleForTesting
    class CognitoUpdatingPreferenceListener implements PreferencesManager.ChangeListener {
        @Override
        public void onPreferenceChanged(final Preference newPreference) {
            shouldRestore = false;
            if (syncConfig.getSyncStatus() == SyncConfig.SyncStatus.OFF) {
                LOG.info("Do not push preferences onPreferenceChanged: sync backup is disabled");
                return;
            }

            if (!preferencesToSync.contains(newPreference)) {
                LOG.info("Preference changed, but not registered for sync.");
                return;
            }

            LOG.info("Received registered PreferencesManager change event."
                    + " Submitting for syncing. {}", newPreference.value());
            // This metric and the timer are created on the calling thread, so the recorded time
            // includes any wait in the executor queue.
            final Metrics metric = metricsFactory.newMetrics();
            metric.addProperty("Operation", "UpdatePreferenesFromSync");

            final StopWatch timer = StopWatch.start();
            // The push runs on the sync executor, keeping Cognito work off the thread that changed
            // the preference.
            syncThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Metrics pushMetric = metricsFactory.newMetrics();
                        pushMetric.addProperty("Operation", "CognitoPreferencePushRecord");
                        utils.pushToRemote(newPreference, client, prefs, pushMetric, timer);
                        metric.addCount("PushToRemote." + newPreference.type().name()
                                            + ".PushedRecordCount", 1.0, Unit.ONE);
                    } catch (IOException e) {
                        LOG.error("Error pushing PreferencesManager change to remote.", e);
                        metric.addCount("PushToRemote." + newPreference.type().name()
                                + ".error", 1.0, Unit.ONE);
                    } finally {
                        // Runs on success or on an IOException, so the push time is always
                        // recorded and the metric always closed.
                        metric.addTime("PushToRemote." + newPreference.type().name(),
                                timer.stop(), MetricsConstants.NANOSECONDS);
                        MetricsUtil.endUnitOfWork(metric, timer.stop());
                        metric.close();
                    }
                }
            });
        }
    }

    /**
     * Runs a push only when sync moves from off to on. prevSyncEnabled starts false, so the first
     * notification that sees sync enabled also pushes; later notifications while still enabled do
     * not.
     */
    private class CognitoWebViewSettingsListener implements Observer {
        private volatile boolean prevSyncEnabled = false;

        @Override
        public void update(Observable observable, Object data) {
            final boolean enabled = (syncConfig.getSyncStatus() != SyncConfig.SyncStatus.OFF);
            if (enabled && !prevSyncEnabled) {
                // call the sync method
                synchronizeCurrentPreferenceValues();
            }
            prevSyncEnabled = enabled;
        }
    }
}
