/*
 * Android backup agent that backs up and restores the browser's settings and, when a feature flag
 * allows, its bookmarks, by handing each entity to a registered helper. A static initialize call
 * stores the helpers, an execution decider and a metrics provider in shared static fields, and it
 * must happen before the system creates the agent. onCreate then registers each stored helper
 * under its map key. onBackup and onRestore stop early inside a Chromium process or when the
 * decider declines, and otherwise delegate to BackupAgentHelper and record the total elapsed time
 * as a metric.
 */
package com.amazon.cloud9.bnr;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupHelper;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.BrowserPlatformFeatures;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsFactoryProvider;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.coral.metrics.Metrics;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cloud9BackupAgent extends BackupAgentHelper {
    private static final Logger log = LoggerFactory.getLogger(Cloud9BackupAgent.class);

    /**
     * Static because the framework builds the agent itself, so setup has to reach it through
     * shared state; set by the first initialize and read in onCreate.
     */
    private static Map<String, BackupHelper> helpers;
    private static MetricsFactoryProvider metricsFactoryProvider = null;
    private static BrowserProviderClient browserProviderClient = null;
    /**
     * Asked on every onBackup and onRestore; a false answer turns the call into a no-op with a log
     * line.
     */
    private static BackupAgentExecutionDecider backupExecutionDecider = null;
    /**
     * Makes initialize take effect once per process even if several code paths call it.
     */
    private static AtomicBoolean isInitialized = new AtomicBoolean(false);

    // Backup and restore are skipped when the agent runs inside a Chromium process.
    private final boolean isChromiumProcess = isChromiumProcessUncached();

    @VisibleForTesting
    static void resetClass() {
        // Only clears the flag, so the next initialize call overwrites the stored fields; the old
        // values stay until then.
        isInitialized.set(false);
    }

    public static synchronized void initialize(Context context, EventManager events, BackupAgentExecutionDecider decider, MetricsFactoryProvider mfProvider) {
        // These keys are the whitelist the default validator accepts when restoring settings.
        Set<String> filter = WebViewSettings.getBackupTriggeringSettingsSet();

        Map<String, BackupHelper> helpers = getDefaultBackupHelpers(context, events, new FilteredPreferenceValidator.DefaultFilteredPreferenceValidator(filter), mfProvider);
        initialize (context, helpers, decider, mfProvider);
    }

    public static synchronized void initialize(Context context, Map<String, BackupHelper> helpers, BackupAgentExecutionDecider decider, MetricsFactoryProvider mfProvider) {
        // Fills in the shared provider client so callers with custom helpers need not pass one.
        initialize(context, BrowserProviderClient.getInstance(), helpers, decider, mfProvider);
    }

    @VisibleForTesting
    public static synchronized void initialize(Context context, BrowserProviderClient providerClient, Map<String, BackupHelper> helpers, BackupAgentExecutionDecider decider, MetricsFactoryProvider mfProvider) {
        // Only the first call takes effect; later calls are ignored.
        if (isInitialized.getAndSet(true)) {
            log.debug("Called initialize() on already initialized backup agent");
        } else {
            backupExecutionDecider = decider;
            metricsFactoryProvider = mfProvider;
            Cloud9BackupAgent.helpers = helpers;
            browserProviderClient = providerClient;
        }
    }

    public static Map<String, BackupHelper> getDefaultBackupHelpers(Context context, EventManager events, FilteredPreferenceValidator validator,
                                                              MetricsFactoryProvider mfProvider) {
        // The map keys become the helper names given to addHelper, which BackupAgentHelper uses to
        // route each restored entity back to the helper that wrote it, so they must stay the same
        // between backup and restore.
        Map<String, BackupHelper> helpers = new HashMap<String, BackupHelper>();

        helpers.put("Settings", new FilteredPreferencesBackupHelper(context, validator, mfProvider));
        log.info("filteredPreferencesBackupHelper instance created");

        // When the flag is off, only settings are backed up and restored.
        if (BrowserPlatformFeatures.ENABLE_BOOKMARKS_BACKUP_AND_RESTORE) {
            helpers.put("Bookmarks", new BookmarkBackupHelper(context, events, mfProvider));
            log.info("bookmarkBackupHelper instance created");
        }
        return helpers;
    }

    @Override
    public void onCreate() {
        if (isChromiumProcess()) {
            return;
        }

        // These asserts run only with assertions enabled; otherwise a missing initialize shows up
        // as a NullPointerException in the loop below.
        assert (metricsFactoryProvider != null) : "initialize() not called for backupagent";
        assert (helpers != null) : "initialize() not called for backupagent";

        log.debug("onCreate called");

        // Helpers have to be added here, before any backup or restore call, since
        // BackupAgentHelper only dispatches to helpers it already holds.
        for (Map.Entry<String, BackupHelper> entry : helpers.entrySet()) {
            addHelper(entry.getKey(), entry.getValue());
            log.info("BackupHelper: " + entry.getKey() + " was added");
        }
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        if (isChromiumProcess()) {
            return;
        }

        if (!backupExecutionDecider.shouldExecute()) {
            log.info("Execution decider returned false. Skipping onBackup() call.");
            return;
        }

        log.info("Execution decider returned true. Calling onBackup().");
        // Timing wraps the whole super call, so the metric covers every registered helper
        // together, not one helper.
        long startBackupNanos = System.nanoTime();
        super.onBackup(oldState, data, newState);
        recordMetrics(MetricsConstants.Operation.TotalBackupTime, System.nanoTime() - startBackupNanos);
    }


    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        if (isChromiumProcess()) {
            return;
        }

        if (!backupExecutionDecider.shouldExecute()) {
            log.info("Execution decider returned false. Skipping onRestore() call.");
            return;
        }

        log.info("Execution decider returned true. Calling onRestore().");
        // Measured the same way as backup, across all helpers' restores.
        long startRestoreNanos = System.nanoTime();

        // The bookmark helper deletes the current bookmarks once it has a backed-up one to
        // restore. If this call throws, no time is recorded.
        super.onRestore(data, appVersionCode, newState);
        recordMetrics(MetricsConstants.Operation.TotalRestoreTime, System.nanoTime() - startRestoreNanos);
    }

    @VisibleForTesting
    protected boolean isChromiumProcessUncached() {
        // Read once per instance through the field initializer; tests can override it to simulate
        // either process type.
        return BrowserApplication.isChromiumProcessStatic();
    }

    /**
     * Logs on each skipped call, so every skipped backup or restore leaves a trace.
     */
    private final boolean isChromiumProcess() {
        if (isChromiumProcess) {
            log.info("Skipping backup/restore as we're in a Chromium Process.");
        }

        return isChromiumProcess;
    }

    /**
     * Builds a fresh metrics record per call, tagged with the operation name and Browser source,
     * then ends the unit of work with the given elapsed nanoseconds and closes it.
     */
    private void recordMetrics(MetricsConstants.Operation operation, long elapsedNanos) {
        assert (metricsFactoryProvider != null);
        Metrics metrics = metricsFactoryProvider.getMetricsFactory().newMetrics();
        metrics.addProperty("Operation", operation.name());
        metrics.addProperty("Source", MetricsConstants.Source.Browser.name());
        MetricsUtil.endUnitOfWork(metrics, elapsedNanos);
        metrics.close();
    }
}
