/*
 * Serializes the values of a set of preferences into one JSON entity on backup. On restore it
 * validates those values and writes them back through a single PreferencesManager editor.
 * performBackup turns each preference into SyncData, drops entries whose serialized value is null,
 * stores the list under PREF_SERVER_KEY and records backup metrics right away. Restore is split
 * across calls: restoreEntity fills instance counters and starts a timer, and
 * writeNewStateDescription later reports them as one restore metric and resets them. The two must
 * therefore run in that order on the same instance.
 */
package com.amazon.cloud9.bnr;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupHelper;
import android.os.ParcelFileDescriptor;

import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.jackson.ObjectMappers;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsFactoryProvider;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.metrics.StopWatch;
import com.amazon.cloud9.preferences.Preference;
import com.amazon.cloud9.preferences.PreferencesManager;
import com.amazon.cloud9.sync.SyncData;
import com.amazon.cloud9.sync.SyncableValueTypeUtils;
import com.amazon.coral.metrics.Metrics;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.measure.unit.NonSI;
import javax.measure.unit.Unit;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles backing up preferences to cloud storage.
 */
public class PreferenceBackupHelper implements BackupHelper {
    private static final Logger log = LoggerFactory.getLogger(PreferenceBackupHelper.class);

    /**
     * Used in both directions, so the JSON written in performBackup is read back with the same
     * mapper configuration.
     */
    private static final ObjectMapper MAPPER = ObjectMappers.ALLOWING_UNKNOWN_PROPERTIES;

    /**
     * An ArrayList of SyncData, matching the List written in performBackup, so the whole entity
     * reads back as one list.
     */
    private static final JavaType SERIALIZED_TYPE = MAPPER.getTypeFactory()
            .constructCollectionType(ArrayList.class, SyncData.class);

    /**
     * All preferences travel in this one entity; restoreEntity ignores every other key.
     */
    @VisibleForTesting
    static final String PREF_SERVER_KEY = "preferencesToBackup";

    private final PreferenceValidator validator;
    private final MetricsFactoryProvider metricsFactoryProvider;
    private final PreferencesManager preferencesManager;
    private final BackupServerProvider backupServerProvider;
    private final SyncableValueTypeUtils utils;

    /**
     * On backup, the preferences that are read. On restore, the set passed along with each element
     * to pushSyncDataToPreferencesManager.
     */
    private final Set<Preference> prefsToBackup;
    /**
     * Restore state shared by restoreEntity and writeNewStateDescription. A null timer means no
     * preference entity has been seen since the last reset.
     */
    private StopWatch restoreTimer;
    private int totalPrefsRestored = 0;
    private int restoreServerErrors = 0;
    private int restoreErrors = 0;
    private int restoreBytes = 0;

    @VisibleForTesting
    PreferenceBackupHelper(final PreferenceValidator validator,
            final MetricsFactoryProvider metricsFactoryProvider,
            final PreferencesManager preferencesManager,
            final BackupServerProvider backupServerProvider,
            final SyncableValueTypeUtils utils,
            final Set<Preference> prefsToBackup) {
        this.validator = validator;
        this.metricsFactoryProvider = metricsFactoryProvider;
        this.preferencesManager = preferencesManager;
        this.backupServerProvider = backupServerProvider;
        this.utils = utils;
        this.prefsToBackup = prefsToBackup;
    }

    /**
     * Uses the shared PreferencesManager and the 23 preferences of
     * BackupPreferenceConfig.BACKUP_SETTINGS_SET.
     */
    public PreferenceBackupHelper(final PreferenceValidator validator, final MetricsFactoryProvider mfProvider) {
        this(validator, mfProvider, Managers.getPreferencesManager(),
                 new BackupServerProvider(), new SyncableValueTypeUtils(),
                 BackupPreferenceConfig.BACKUP_SETTINGS_SET);
    }

    @Override
    public void performBackup(final ParcelFileDescriptor inState,
                              final BackupDataOutput output,
                              final ParcelFileDescriptor outState) {
        log.info("Performing backup of settings.");
        final StopWatch watch = StopWatch.start();
        final BackupServer backupServer = backupServerProvider.get(output);

        final List<SyncData> toBeSaved = new ArrayList<SyncData>();
        int totalPrefsBackedup = 0;
        int backupErrors = 0;
        // Example: if 2 of 23 preferences throw IOException and 1 has a null serialized value, 20
        // are saved and backupErrors is 2. The null one counts as neither saved nor an error.
        for (Preference pref : prefsToBackup) {
            try {
                final SyncData data = utils.getSyncDataFromPreference(pref, preferencesManager);
                if (data.getSerializedValue() != null) {
                    toBeSaved.add(data);
                    totalPrefsBackedup++;
                    log.debug("Saved preferences: " + data.getKey()
                            + " with value: " + data.getSerializedValue());
                }
            } catch (IOException e) {
                backupErrors++;
                log.error("serialize - failed to serialize preference SyncData", e);
            }
        }

        // The list is serialized and stored even when it is empty.
        try {
            final byte[] preferenceData = MAPPER.writeValueAsBytes(toBeSaved);
            backupServer.store(PREF_SERVER_KEY, preferenceData);
            recordBackupMetrics(preferenceData.length, watch.stop(),
                    totalPrefsBackedup, backupErrors);
            log.info("Settings backup taken: " + preferenceData.length + " bytes");
        } catch (IOException e) {
            // On failure nothing is stored, the serialization error is added to the per-preference
            // errors and 0 bytes are reported. The example above would then report 3 errors.
            final long stop = watch.stop();
            backupErrors++;
            recordBackupMetrics(0, stop, totalPrefsBackedup, backupErrors);
            log.error("serialize - failed to serialize preferences to JSON binary", e);
        }
    }

    @Override
    public void restoreEntity(final BackupDataInputStream data) {

        // Check if the key is preference key. If yes, set user's preference
        if (!data.getKey().equals(PREF_SERVER_KEY)) {
            log.info("Unidentified key: " + data.getKey());
            return;
        }
        // Restarted for each matching entity, so the reported time covers only the last one.
        restoreTimer = StopWatch.start();

        // Overwritten for each entity, while the counters are added to until
        // writeNewStateDescription resets them.
        restoreBytes = data.size();

        final byte[] preferenceData = new byte[restoreBytes];
        // Stays empty when the read or the parse fails, so the loop applies nothing and only
        // restoreServerErrors records the failure.
        List<SyncData> syncDataElements = Collections.emptyList();
        try {
            // The returned count is only logged; parsing uses the whole buffer of size() bytes.
            final int bytesRead = data.read(preferenceData, 0, restoreBytes);
            log.debug("Total bytes read on restore: " + bytesRead);

            syncDataElements = MAPPER.readValue(preferenceData, SERIALIZED_TYPE);
        } catch (IOException e) {
            restoreServerErrors++;
            log.error("restoreEntity - unable to read preferences data from server;", e);
        }

        // One editor serves all elements and is applied once after the loop, so every accepted
        // value is written together.
        final PreferencesManager.Editor editor = preferencesManager.edit();
        for (SyncData element : syncDataElements) {
            try {
                utils.pushSyncDataToPreferencesManager(
                        preferencesManager,
                        editor,
                        validator,
                        prefsToBackup,
                        element);

                totalPrefsRestored++;

                log.debug("restoreEntity: "
                        + element.getKey()
                        + " with value: "
                        + element.getSerializedValue());
            } catch (final IOException e) {
                restoreErrors++;
                log.error("restoreEntity failed for a preference", e);
            } catch (final IllegalArgumentException e) {
                // Unknown preferences and invalid values are skipped without counting as restore
                // errors.
                log.debug("Ignoring remote preference. The preference is either unknown or has an invalid value.");
            }
        }
        editor.apply();
    }

    @Override
    public void writeNewStateDescription(final ParcelFileDescriptor unused) {
        /* no preference entity was restored when the timer was never started */
        if (restoreTimer != null) {
            // Reports the totals gathered since the last reset, then clears the timer so a later
            // call with no new entity reports nothing.
            recordRestoreMetrics(restoreBytes, restoreTimer.stop(), totalPrefsRestored,
                    restoreErrors, restoreServerErrors);
            restoreTimer = null;
        }
        /* reset error variables */
        restoreErrors = 0;
        // Counters are cleared even when no timer ran, so the next restore starts from zero.
        restoreServerErrors = 0;
        restoreBytes = 0;
        totalPrefsRestored = 0;
    }

    /**
     * Each call opens its own Metrics object, ends the unit of work with the elapsed nanoseconds,
     * then closes it.
     */
    private void recordBackupMetrics(final int dataLengthInBytes, final long elapsedNanos,
            final int updateCount, final int errorCount) {
        final Metrics metrics = metricsFactoryProvider.getMetricsFactory().newMetrics();

        metrics.addProperty("Operation",
                MetricsConstants.Operation.PreferencesBackupDone.name());
        metrics.addProperty("Source",
                MetricsConstants.Source.Browser.name());

        /* Adding error so that all errors get counted in same key */
        metrics.addCount("error", errorCount, Unit.ONE);
        metrics.addCount(MetricsConstants.PropertyKey.PreferenceBackupCount.name(), updateCount,
                Unit.ONE);
        metrics.addCount(MetricsConstants.PropertyKey.PreferencesBackupAndRestoreBytes.name(),
                dataLengthInBytes, NonSI.BYTE);
        MetricsUtil.endUnitOfWork(metrics, elapsedNanos);
        metrics.close();
    }

    /**
     * Per-preference push failures go under the shared "error" key, and read or parse failures go
     * under a separate key built from BackupServerError, so the two kinds of failure stay apart.
     */
    private void recordRestoreMetrics(final int dataLengthInBytes, final long elapsedNanos,
            final int updateCount, final int pushErrorCount, final int serverErrorCount) {
        final Metrics metrics = metricsFactoryProvider.getMetricsFactory().newMetrics();

        metrics.addProperty("Operation",
                MetricsConstants.Operation.PreferencesRestoreDone.name());
        metrics.addProperty("Source",
                MetricsConstants.Source.Browser.name());
        metrics.addCount(MetricsConstants.PropertyKey.PreferenceRestoreCount.name(),
                updateCount, Unit.ONE);
        metrics.addCount(MetricsConstants.PropertyKey.BackupServerError.name()
                + ".error",
                serverErrorCount, Unit.ONE);
        metrics.addCount("error",
                pushErrorCount, Unit.ONE);
        metrics.addCount(MetricsConstants.PropertyKey.PreferencesBackupAndRestoreBytes.name(),
                dataLengthInBytes, NonSI.BYTE);
        MetricsUtil.endUnitOfWork(metrics, elapsedNanos);
        metrics.close();
    }

}
