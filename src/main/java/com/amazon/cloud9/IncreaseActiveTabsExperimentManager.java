/*
 * Listens for client config updates and, when the IncreaseActiveTabs experiment is ON, saves its
 * OOMProtectedSandboxes parameter to SharedPreferences and records metrics. Later,
 * getIncreaseActiveTabsOptions turns the stored value into a --oom-protected-sandboxes
 * command-line option, which a nonzero knob value replaces. Updates arrive through a listener
 * registered in the constructor, and the stored value is the state shared between an update and
 * later reads. Each update opens one Metrics object, and every return path ends the unit of work
 * and closes it.
 */
package com.amazon.cloud9;

import android.content.SharedPreferences;

import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.eventbus.EventListenerRegistration;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class IncreaseActiveTabsExperimentManager {
    private static final Logger log = LoggerFactory.getLogger(IncreaseActiveTabsExperimentManager.class);

    private static final String CLIENT_CONFIG_INCREASE_ACTIVE_TABS_EXPERIMENT_NAME= "IncreaseActiveTabs";
    private static final String EXPERIMENT_TREATMENT_ON = "ON";
    private static final String OOM_PROTECTED_SANDBOXES = "oom_protected_sandboxes";
    private static final String PARAM_OOM_PROTECTED_SANDBOXES = "OOMProtectedSandboxes";
    private static final String INCREASE_ACTIVE_TABS_EXPERIMENT_STATE_METRIC =
            "IncreaseActiveTabsExperimentState";
    private static final String OOM_PROTECTED_SANDBOXES_METRIC = "OOMProtectedSandboxesCount";

   // Stores the experiment's sandbox count for later reads.
   private final SharedPreferences preferences;
   private final MetricsFactory metricsFactory;

   /**
    * Registration of the anonymous listener below, which forwards each published ClientConfig to
    * onConfigUpdate.
    */
   private final EventListenerRegistration configUpdateRegistration;  // This is used to register
   // itself as a listener to ClientConfigPublisher's events.

    public IncreaseActiveTabsExperimentManager(EventManager eventManager, SharedPreferences pref,
                                        MetricsFactory metricsFactory) {
        this.preferences = pref;
        this.metricsFactory = metricsFactory;

        this.configUpdateRegistration =
                EventListenerRegistration.register(eventManager,
                        ClientConfigPublisher.Listener.class,
                        new ClientConfigPublisher.Listener () {
            @Override
            public void onUpdate(ClientConfig config) {
                onConfigUpdate(config);
            }
        });
    }

    private void onConfigUpdate(ClientConfig config) {
        // One Metrics object per update, tagged with the IncreaseActiveTabs operation; each return
        // below ends the unit of work and closes it first.
        Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Operation",
                MetricsConstants.Operation.IncreaseActiveTabs.name());

         // A missing config or a missing experiments map ends the update without recording the
         // state metric or touching the stored preference.
         if (config == null) {
             log.warn("Config file not found");
             MetricsUtil.endUnitOfWork(metrics, 0);
             metrics.close();
             return;
         }

         Map<String, Experiment> experiments = config.getExperiments();
         if (experiments == null) {
             log.warn("No experiments in the config");
             MetricsUtil.endUnitOfWork(metrics, 0);
             metrics.close();
             return;
         }

         Experiment experiment = experiments.get(CLIENT_CONFIG_INCREASE_ACTIVE_TABS_EXPERIMENT_NAME);
         // An absent experiment records state 0, the same as a treatment other than ON.
         if (experiment == null) {
             metrics.addCount(INCREASE_ACTIVE_TABS_EXPERIMENT_STATE_METRIC, 0, Unit.ONE);
             log.warn("Experiment " + CLIENT_CONFIG_INCREASE_ACTIVE_TABS_EXPERIMENT_NAME +
                     " not found");
             MetricsUtil.endUnitOfWork(metrics, 0);
             metrics.close();
             return;
         }

        String experimentTreatment = experiment.getTreatment();
        // Only the exact string ON enables the experiment; for example, "on" or null records state
        // 0 and leaves any previously stored count in place.
        if (experimentTreatment == null ||
                !EXPERIMENT_TREATMENT_ON.equals(experimentTreatment)) {
            metrics.addCount(INCREASE_ACTIVE_TABS_EXPERIMENT_STATE_METRIC, 0, Unit.ONE);

            // No errors just return.
            MetricsUtil.endUnitOfWork(metrics, 0);
            metrics.close();
            return;
        }

        // With no preferences or no editor, neither the state nor the count metric is recorded,
        // and the update simply ends.
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                // Read the params
                String oomProtectedSandboxes =
                        experiment.getParams().get(PARAM_OOM_PROTECTED_SANDBOXES);
                // A missing parameter ends the update before the state metric is recorded and
                // before anything is stored.
                if (oomProtectedSandboxes == null) {
                    log.warn("Param " + PARAM_OOM_PROTECTED_SANDBOXES +
                            " in config is null.");
                    MetricsUtil.endUnitOfWork(metrics, 0);
                    metrics.close();
                    return;
                }

                metrics.addCount(INCREASE_ACTIVE_TABS_EXPERIMENT_STATE_METRIC, 1, Unit.ONE);
                // The count metric is parsed as an int while the preference keeps the raw string;
                // for example, "3" records 3 and stores "3". A non-numeric value makes parseInt
                // throw NumberFormatException before the preference is written.
                metrics.addCount(OOM_PROTECTED_SANDBOXES_METRIC,
                        Integer.parseInt(oomProtectedSandboxes),
                        Unit.ONE);

                // Store it in shared preferences.
                log.info("Storing to SharedPreferences increase_active_tabs" +
                         " experiment treatment=" + experimentTreatment);
                editor.putString(OOM_PROTECTED_SANDBOXES, oomProtectedSandboxes);
                // apply updates the in-memory preferences at once, so a later
                // getIncreaseActiveTabsOptions on the same SharedPreferences sees the new value.
                editor.apply();
            }
        }
        MetricsUtil.endUnitOfWork(metrics, 0);
        metrics.close();
    }

    /**
     * Get the command line option required for this configuration.
     * @return the command line options for the stored and knob sandbox counts
     */
    public List<String> getIncreaseActiveTabsOptions() {
        List<String> options = new ArrayList<>();

        // Query SharedPreferences for the value stored from the experiment.
        String oomProtectedSandboxesCount = preferences.getString(OOM_PROTECTED_SANDBOXES, null);
        if (oomProtectedSandboxesCount != null) {
            String option = "--oom-protected-sandboxes="
                    + oomProtectedSandboxesCount;
            options.add(option);
        }

        // Optionally, look at the knob value and override it if the knob is set.
        int knobOomProtectedSandboxes = Knobs.get("cloud9_oom_protected_sandboxes", 0);
        // A knob of 0 counts as unset and keeps the stored option; any other value replaces it.
        // For example, stored "2" with knob 4 gives only --oom-protected-sandboxes=4.
        if (knobOomProtectedSandboxes != 0) {
            for (String option : options) {
                if (option.contains("--oom-protected-sandboxes")) {
                    options.remove(option);
                    // The break right after removing from the list avoids the
                    // ConcurrentModificationException that continuing this for-each would raise.
                    break;
                }
            }
            String option = "--oom-protected-sandboxes="
                    + knobOomProtectedSandboxes;
            options.add(option);
        }

        return options;
    }
}
