package com.amazon.cloud9.bnr;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupHelper;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsFactoryProvider;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.coral.metrics.Metrics;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A instance of {@link BackupHelper} for preferences.
 *
 * FilteredPreferencesBackupHelper is able to backup and restore preference data only if it falls in a given filter.
 * When backup is scheduled a filter is specified with the preferences that need to be backed up.
 * If anyone of the preference which is specified in filter is changed then preferences are backed up.
 *
 */
public class FilteredPreferencesBackupHelper implements BackupHelper {
    private static final Logger log = LoggerFactory.getLogger(FilteredPreferencesBackupHelper.class);

    /**
     * The whole filtered map is stored as one entity under this key. restoreEntity() ignores every
     * other key, so changing it orphans existing backups.
     */
    private static final String BACKUP_SERVER_KEY = "filtered_preferences";

    /**
     * Kept in a field because SharedPreferences does not hold listeners strongly. A listener held
     * only by the preferences object could be collected.
     */
    private final SharedPreferenceChangeListener sharedPreferenceChangeListener = new SharedPreferenceChangeListener();
    private final StringKeyMapSerializer mapSerializer = new StringKeyMapSerializer();

    private final Context context;
    private final Set<String> filter;

    private final MetricsFactoryProvider metricsFactoryProvider;
    private final FilteredPreferenceValidator validator;

    public FilteredPreferencesBackupHelper(Context context, FilteredPreferenceValidator validator, MetricsFactoryProvider mfProvider) {
        this.context = context;
        this.filter = validator.getFilter();
        this.validator = validator;
        this.metricsFactoryProvider = mfProvider;

        // Registered on construction and never unregistered. Each instance adds its own listener,
        // so two instances call dataChanged() twice per change.
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener);
    }

    public FilteredPreferencesBackupHelper(Context context, Set<String> filter, MetricsFactoryProvider mfProvider) {
        this(context, new FilteredPreferenceValidator.DefaultFilteredPreferenceValidator(filter), mfProvider);
    }

    @Override
    public void performBackup(ParcelFileDescriptor inState, BackupDataOutput output, ParcelFileDescriptor outState) {
        log.info("Performing backup on settings");

        SharedPreferences pref = getSharedPreferences();
        long startTimeNanos = System.nanoTime();
        BackupServer backupServer = getBackupServer(output);

        // serialize() returns null on failure, and then nothing is stored for this pass.
        byte[] preferenceData = mapSerializer.serialize(pref.getAll(), filter);
        // An empty filtered map still produces bytes and is stored as an entity.
        if(preferenceData != null && preferenceData.length >= 0){
            backupServer.store(BACKUP_SERVER_KEY, preferenceData);
            log.info("Settings backup taken: " + preferenceData.length + " bytes");
            recordMetrics(MetricsConstants.Operation.PreferencesBackupDone, preferenceData.length, System.nanoTime() - startTimeNanos);
        }
    }

    @Override
    public void restoreEntity(BackupDataInputStream backupInput) {
        // Entities from other helpers or unknown keys are skipped without error.
        if (!backupInput.getKey().equals(BACKUP_SERVER_KEY)) {
            log.info("Unidentified key: " + backupInput.getKey());
            return;
        }

        long startTimeNanos = System.nanoTime();

        // Step 1 - read backup data
        int size = backupInput.size();
        byte[] preferenceData = new byte[size];
        int bytesRead = 0;
        try {
            bytesRead = backupInput.read(preferenceData, 0, size);
        } catch (IOException e) {
            log.error("restoreEntity - unable to read preferences data from server;", e);
            return;
        }
        log.debug("Total bytes read on restore: " + bytesRead);

        SharedPreferences pref = getSharedPreferences();

        //Step 2 - Deserialize the backup data and write it to local preferences
        Map<String, Object> savedPrefs = mapSerializer.deserialize(preferenceData);
        if (savedPrefs == null) {
            log.error("restoreEntity - unable to deserialize preferences data");
            return;
        }
        // Runs before any write, so the writer receives only filtered keys with validated, parsed
        // values.
        sanitizeRestoredPreferencesMap(savedPrefs);

        // All writes are staged in one editor and reach storage only at close(). Any exception
        // other than IllegalArgumentException escapes before close(), and then nothing is written.
        LocalPreferenceWriter localPrefs = new LocalPreferenceWriter(pref, filter);
        for (Map.Entry<String, Object> pref1 : savedPrefs.entrySet()) {
            try {
                localPrefs.restorePreference(pref1.getKey(), pref1.getValue());
            } catch (IllegalArgumentException e) {
                // An unknown preference must not fail the whole restore.
                log.error("restoreEntity - unable to restore preference: " + pref1.getKey() + "with value: " + pref1.getValue() +
                        ". Could be a future version's preference; error: " + e.toString());
            }
        }

        // Records the entity size, not the count of bytes actually read.
        recordMetrics(MetricsConstants.Operation.PreferencesRestoreDone, size, System.nanoTime() - startTimeNanos);

        localPrefs.close();
    }

    /**
     * Removes preferences entries with unknown keys from the map and validates the values for each.
     * If any are detected, the logs is warned. If any key or value fails validation, this key/value
     * is removed from the map with an warning.
     * @param savedPrefs map with deserialized preferences.
     */
    @VisibleForTesting
    void sanitizeRestoredPreferencesMap(Map<String, Object> savedPrefs) {
        Set<String> unknownKeys = new HashSet<String>();
        for (Map.Entry<String, Object> prefEntry : savedPrefs.entrySet()) {
            if (!filter.contains(prefEntry.getKey())) {
                log.debug("Ignoring unknown setting: " + prefEntry.getKey() + " with value: " + prefEntry.getValue());
                unknownKeys.add(prefEntry.getKey());
            } else {
                try {
                    Object value = validator.validate(prefEntry.getKey(), prefEntry.getValue());
                    // Replacing the value of an existing key is not a structural change, so this
                    // is allowed during iteration. Removals wait until after the loop for the same
                    // reason.
                    savedPrefs.put(prefEntry.getKey(), value);
                    log.debug("Restoring preference: " + prefEntry.getKey() + " with value: " + value);
                } catch (IllegalArgumentException e) {
                    log.warn("Unknown setting: " + prefEntry.getKey() + " with value: " + prefEntry.getValue() + " encountered in restored data. Ignoring.");
                    unknownKeys.add(prefEntry.getKey());
                }
            }
        }
        savedPrefs.keySet().removeAll(unknownKeys);
    }

    @Override
    public void writeNewStateDescription(ParcelFileDescriptor unused) {
        log.info("NoOp: write new state descriptor called. We ignore this call");
    }

    @VisibleForTesting
    protected BackupServer getBackupServer(BackupDataOutput output) {
        return new BackupServer(output);
    }

    @VisibleForTesting
    protected SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private class SharedPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // check if the key of the preference that is changed is present in the filter or not
            // if it is present then backup the preferences else no need to back up.
            if (!filter.contains(key)) {
                log.debug("Ignoring shared preference change: \"" + key + "\" because it's not in the filter.");
                return;
            }

            log.info("Calling dataChanged() since preference: \"" + key + "\" has changed");
            // dataChanged() only asks the framework to schedule a backup; it does not run one.
            BackupManager backupManager = new BackupManager(context);
            backupManager.dataChanged();
        }
    }

    /**
     * The byte count is sent as a decimal string property.
     */
    private void recordMetrics(MetricsConstants.Operation operation, int dataLengthInBytes, long elapsedNanos) {
        Metrics metrics = this.metricsFactoryProvider.getMetricsFactory().newMetrics();
        metrics.addProperty("Operation", operation.name());
        metrics.addProperty("Source", MetricsConstants.Source.Browser.name());
        metrics.addProperty(MetricsConstants.PropertyKey.PreferencesBackupAndRestoreBytes.name(), Integer.toString(dataLengthInBytes));
        MetricsUtil.endUnitOfWork(metrics, elapsedNanos);
        metrics.close();
    }
}
