/*
 * Counts the values of a configurable set of shared preferences, one count per preference, each
 * time it is run. The set is a map from report names to preference keys, and it is filled by a
 * listener that the constructor registers on the event bus; the listener takes the map from the
 * ReportSettings experiment whenever a client config with a non-null treatment arrives. Until then
 * the map stays empty and run emits nothing. Each run that has a non-empty map opens its own
 * Metrics and ends and closes it before returning.
 */
package com.amazon.cloud9.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import java.util.Collections;
import java.util.Map;

import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Emits metrics regarding the preferences named by the ReportSettings
 * experiment in the client config.
 */
@NonnullByDefault
public class BrowserSettingsMetricsRunnable implements Runnable {

    @VisibleForTesting
    static final String EXPERIMENT_NAME = "ReportSettings";
    @VisibleForTesting
    static final String METRIC_OPERATION = "ReportSettings";
    @VisibleForTesting
    static final String METRIC_SOURCE = "Settings";

    public static final String PREF = "pref";

    private static final Logger log = LoggerFactory.getLogger(BrowserSettingsMetricsRunnable.class);

    private final Context context;
    private final MetricsFactory metricsFactory;
    /**
     * Keys are the names used inside metric names and values are the shared-preferences keys to
     * look up. Starting empty keeps run a no-op until a matching config has been seen.
     */
    private Map<String, String> prefsToReport = Collections.emptyMap();

    public BrowserSettingsMetricsRunnable(final Context context,
            final EventBus events,
            final MetricsFactory metricsFactory) {
        this.metricsFactory = metricsFactory;
        this.context = context;

        // Without this registration the map never leaves its empty state, so run would never
        // report anything.
        events.register(new ClientConfigListener());
    }

    @Override
    public void run() {
        // Returning early avoids opening and closing a Metrics that would hold no counts.
        if (prefsToReport.isEmpty()) {
            return;
        }

        Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Operation", METRIC_OPERATION);
        metrics.addProperty("Source", METRIC_SOURCE);

        try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

            // One snapshot of all preferences is taken, so every lookup in the loop below reads
            // the same view.
            Map<String, ?> prefs = sharedPrefs.getAll();
            for (Map.Entry<String, String> entry : prefsToReport.entrySet()) {
                String prefName = entry.getKey();
                String prefKey = entry.getValue();
                // Example: entry "theme" to "pref_theme" with a stored value of dark yields the
                // count "pref:theme:dark", and if "pref_theme" is absent it yields
                // "pref:theme_missing".
                if (prefs.containsKey(prefKey)) {
                    Object prefValue = prefs.get(prefKey);
                    metrics.addCount(PREF + ":" + prefName + ":" + prefValue, 1.0, Unit.ONE);
                } else {
                    metrics.addCount(PREF + ":" + prefName + "_missing", 1.0, Unit.ONE);
                }
            }
        } catch (final NullPointerException e) {
            log.warn("Couldn't get preferences");
        } finally {
            // Running in finally means the unit of work is ended and closed even when the lookup
            // fails, including after the NullPointerException is logged.
            MetricsUtil.endUnitOfWork(metrics, 0L);
            metrics.close();
        }
    }

    private class ClientConfigListener implements ClientConfigPublisher.Listener {

        @Override
        public void onUpdate(ClientConfig config) {
            // When there are no experiments, or the named one has no treatment, the previous map
            // is kept rather than cleared.
            Map<String,Experiment> experiments = config.getExperiments();
            if (experiments == null) {
                if (log.isDebugEnabled()) {
                    log.debug("No experiments in client config");
                }
            } else {
                Experiment experiment = experiments.get(EXPERIMENT_NAME);
                if (experiment != null && experiment.getTreatment() != null) {
                    // The experiment's params replace the whole map, and the next run reports
                    // exactly those entries.
                    prefsToReport = experiment.getParams();
                } else if (log.isDebugEnabled()) {
                    log.debug("Experiment (" + EXPERIMENT_NAME + ") is null or treatment is null");
                }
            }
        }
    }
}
