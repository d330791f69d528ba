/*
 * Hands out real or no-op Metrics depending on a flag that follows the client configuration
 * published on the event bus. Collection starts enabled, and each config update sets the flag from
 * the MetricsCollectionEnabled experiment's treatment. Only the OFF treatment turns collection
 * off. The flag is read only in newMetrics, so Metrics objects created earlier keep their kind
 * after it changes.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.metrics.MetricsConstants.MetricCollectionExperimentTreatment;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.coral.metrics.NullMetricsFactory;
import com.google.common.annotations.VisibleForTesting;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple implementation of the {@link MetricsFactory} interface that toggles metrics collection
 * based on the value of an A/B experiment.
 */
public class ToggleCollectingMetricsFactory implements MetricsFactory {
    @VisibleForTesting
    static final String TOGGLE_EXPERIMENT = "MetricsCollectionEnabled";

    private static final Logger log = LoggerFactory.getLogger(ToggleCollectingMetricsFactory.class);

    private final NullMetricsFactory nullMetricsFactory = new NullMetricsFactory();
    private final MetricsFactory realMetricsFactory;

    /**
     * Written by the config listener and read in newMetrics, possibly on different threads;
     * volatile makes each update visible to later reads.
     */
    private volatile boolean isEnabled = true;

    public ToggleCollectingMetricsFactory(MetricsFactory realMetricsFactory, EventBus events) {
        this.realMetricsFactory = realMetricsFactory;

        events.register(ClientConfigPublisher.Listener.class,
                new ClientConfigPublisher.Listener() {
            @Override
            public void onUpdate(ClientConfig newConfig) {
                onUpdateConfig(newConfig);
            }
        });
    }

    @Override
    public Metrics newMetrics() {
        return isEnabled ? realMetricsFactory.newMetrics() : nullMetricsFactory.newMetrics();
    }

    private void onUpdateConfig(ClientConfig config) {
        Map<String, Experiment> experiments = config.getExperiments();

        if (experiments == null) {
            // Default to enabled when we don't have an experiment.
            log.debug("No experiments found, toggling metrics collection to enabled");
            isEnabled = true;
        } else {
            Experiment metricsExp = experiments.get(TOGGLE_EXPERIMENT);
            if (metricsExp == null) {
                // Default to enabled when we don't have experiment information.
                log.debug("No metrics collection experiment found, toggling metrics collection to enabled");
                isEnabled = true;
            } else {
                // valueOf throws IllegalArgumentException for a treatment that names no constant
                // and NullPointerException for null. In either case the exception leaves this
                // method before the flag is assigned, so the flag keeps its previous value.
                MetricCollectionExperimentTreatment metricExpValue = MetricCollectionExperimentTreatment.valueOf(metricsExp.getTreatment());
                // Any treatment other than OFF enables collection.
                isEnabled = !MetricCollectionExperimentTreatment.OFF.equals(metricExpValue);
            }
        }
    }
}
