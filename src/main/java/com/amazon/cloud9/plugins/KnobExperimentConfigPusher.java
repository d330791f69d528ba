package com.amazon.cloud9.plugins;

import android.content.Context;

import com.amazon.android.webkit.AmazonBrowserConfigurationManager;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pushes relevant knobs in the client to the WebKit layer. Will push updates to the WebKit layer for Knobs & Experiments
 */
public class KnobExperimentConfigPusher {

    private static final String KNOBS_CONFIG_NAME = "Knobs";
    private static final String EXPERIMENT_CONFIG_NAME = "Experiments";
    private static final Logger log = LoggerFactory.getLogger(KnobExperimentConfigPusher.class);

    private AmazonBrowserConfigurationManager configurationManager;

    private static KnobExperimentConfigPusher instance;

    /**
     * initialize must run first. With assertions off, this returns null instead.
     */
    public static KnobExperimentConfigPusher getInstance() {
        assert instance != null;
        return instance;
    }

    public static void initialize(final Context context,
            final AmazonWebKitFactory amazonWebKitFactory,
            final MetricsFactory metricsFactory) {
        // Only one initialization is expected. With assertions off, a second call replaces the
        // instance and registers another listener.
        assert instance == null;
        instance = new KnobExperimentConfigPusher(
                amazonWebKitFactory,
                metricsFactory,
                BrowserApplication.fromAndroidContext(context).getEventManager()
        );
    }

    @VisibleForTesting
    KnobExperimentConfigPusher(
            final AmazonWebKitFactory amazonWebKitFactory,
            final MetricsFactory metricsFactory,
            final EventBus eventBus) {
        // Assigned before the listener is registered because onUpdate reads this field.
        this.configurationManager = amazonWebKitFactory.getBrowserConfigurationManager();

        // Update Experiments Client Config
        eventBus.register(ClientConfigPublisher.Listener.class, new ClientConfigPublisher.Listener() {
            @Override
            public void onUpdate(final ClientConfig config) {
                // Every client config update replaces the whole "Experiments" configuration with
                // the names in that update.
                updateExperimentsConfig(
                        config.getExperiments(),
                        configurationManager);
            }
        });

        // Update Knobs
        Map<String, String> knobsConfigMap = new HashMap<String, String>();
        // Knobs are read once, at construction. Later knob changes are not pushed. Each value is
        // stored under its WebKit-layer key.
        for (final KnobsToPush value : KnobsToPush.values()) {
            knobsConfigMap.put(
                    value.knobKeyInIron,
                    Knobs.get(value.knobName, value.defaultValue)
            );
        }
        this.configurationManager.setConfigForConfiguration(KNOBS_CONFIG_NAME, knobsConfigMap);
    }

    /**
     * When a new config exists pushes that to the iron layer compatible list
     *
     * @param experiments The client provided experiments list
     * @param configurationManager The IRON layer configuration manager for new configs
     */
    private void updateExperimentsConfig(
            @CheckForNull final Map<String, Experiment> experiments,
            final AmazonBrowserConfigurationManager configurationManager) {
        // A null map leaves the previously pushed experiments in place. An empty map still pushes
        // an empty configuration.
        if (experiments == null) {
            log.warn("Empty experiment config passed");
        }
        else {
            final Map<String, String> experimentsConfig = new HashMap<String, String>();
            for (final String experimentName : experiments.keySet()) {
                experimentsConfig.put(
                        experimentName,
                        getExperimentTreatment(experimentName, experiments));
            }
            configurationManager.setConfigForConfiguration(EXPERIMENT_CONFIG_NAME, experimentsConfig);
        }
    }

    /**
     * Looks up the treatment of the experiment in the client; if it does not exist in the client it will return "".
     *
     * @param experimentName Name of the experiment to search for in the client
     * @param experiments The client provided experiments list
     * @return The treatment or ""
     */
    private String getExperimentTreatment(
            final String experimentName,
            final Map<String, Experiment> experiments) {
        String treatment;
        // The names come from the map's own keys, so the lookup below fails only for a key mapped
        // to null. Either way the treatment is "".
        if (experiments == null) {
            log.warn("No experiments found in client config.");
            log.warn("Experiment " + experimentName + " will be disabled");
            treatment = "";
        } else {
            final Experiment experiment = experiments.get(experimentName);
            if (experiment == null) {
                log.warn("Experiment " + experimentName + " was not found in client config");
                treatment = "";
            }
            else {
                treatment = experiment.getTreatment();
            }
        }
        return treatment;
    }

    /**
     * Knobs that are pushed to the WebKit layer
     */
    private enum KnobsToPush {
        /**
         * Arguments are the knob name, the key used in the WebKit configuration, and the default
         * as a string.
         */
        SILKSCREEN_ALWAYS_ON("cloud9_silkscreen_always_on", "SilkScreenAlwaysOn", "false");

        KnobsToPush(
                final String knobName,
                final String knobKeyInIron,
                final String defaultValue) {
            this.knobName = knobName;
            this.knobKeyInIron = knobKeyInIron;
            this.defaultValue = defaultValue;
        }

        public final String knobName;
        public final String knobKeyInIron;
        // Default passed to the Knobs library as a String
        public final String defaultValue;
    }


}
