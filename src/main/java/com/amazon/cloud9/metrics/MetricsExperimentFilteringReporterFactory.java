package com.amazon.cloud9.metrics;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.jackson.ObjectMappers;
import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.ReporterFactory;
import com.google.common.annotations.VisibleForTesting;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link ReporterFactory} that filters metrics depending on the state/treatment of a
 * client side metrics experiment. If client side metrics is set to MINIMAL (treatment) then
 * only metrics corresponding to the operation & properties listed in the experiment parameters are
 * published; otherwise the delegate's reporters are used unfiltered. An experiment is defined in
 * the ClientConfig.
 */
public class MetricsExperimentFilteringReporterFactory implements ReporterFactory {

    private static final Logger log = LoggerFactory.getLogger(
        MetricsExperimentFilteringReporterFactory.class);

    private static final ObjectMapper MAPPER = ObjectMappers.ALLOWING_UNKNOWN_PROPERTIES;

    /**
     * The listener writes this field while newReporter reads it on any thread, hence volatile. It
     * stays OFF until the first config arrives.
     */
    private volatile MetricsConstants.MetricsExperimentTreatment metricsExperimentTreatment
        = MetricsConstants.MetricsExperimentTreatment.OFF;

    /**
     * The whitelists are replaced with new sets, not mutated, so a reporter built earlier keeps
     * the set it was given.
     */
    private volatile Set<String> propertyWhitelist = new HashSet<>();

    private volatile Set<String> operationWhitelist = new HashSet<>();

    private final ReporterFactory delegate;

    /**
     * @param delegate reporter factory that provides the underlying mechanism to
     *           create reporters
     * @param events Event bus to register for config updates.
     */
    @VisibleForTesting
    public MetricsExperimentFilteringReporterFactory(ReporterFactory delegate, EventBus events) {
        this.delegate = delegate;

        // Each config update recomputes the treatment. Reporters created before the update keep
        // their old filtering.
        events.register(ClientConfigPublisher.Listener.class, new ClientConfigPublisher.Listener() {
            @Override
            public void onUpdate(ClientConfig config) {
                try {
                    Map<String, Experiment> experimentMap = config.getExperiments();

                    // Disable client metrics emission if experiments are missing or the client metrics specific key is missing
                    // for whatever reason.
                    if (null == experimentMap) {
                        metricsExperimentTreatment = MetricsConstants.MetricsExperimentTreatment.OFF;
                        propertyWhitelist = new HashSet<>();
                        operationWhitelist = new HashSet<>();
                        return;
                    }

                    // Only the experiment under this key sets the treatment; other experiments are
                    // ignored.
                    Experiment experiment = experimentMap.get("Kenny");

                    if (null == experiment) {
                        metricsExperimentTreatment = MetricsConstants.MetricsExperimentTreatment.OFF;
                        propertyWhitelist = new HashSet<>();
                        operationWhitelist = new HashSet<>();
                        return;
                    }

                    // The treatment must match a MetricsExperimentTreatment name exactly. An
                    // unknown or null value throws, is logged below, and leaves the previous
                    // treatment and whitelists in place.
                    String treatment = experiment.getTreatment();

                    // Set the client metrics mode. If the client metrics mode is MINIMAL then also fetch any properties and operation to whitelist.
                    metricsExperimentTreatment = MetricsConstants.MetricsExperimentTreatment.valueOf(
                        treatment);

                    if (log.isDebugEnabled()) {
                        log.debug("Treatment for client side metrics set to : " + treatment);
                    }

                    // If MINIMAL arrives without params, or without one of the two keys, that
                    // whitelist keeps its previous value.
                    if (metricsExperimentTreatment.equals(
                        MetricsConstants.MetricsExperimentTreatment.MINIMAL) && experiment.getParams() != null) {

                        // Update the operation whitelist to the provided set
                        String tmpOperationWhitelist =
                            experiment.getParams().get(MetricsConstants.CLIENT_METRICS_EXPERIMENT_MINIMAL_MODE_PARAMS.OperationWhitelist.name());

                        if (null != tmpOperationWhitelist) {
                            // Each param is a JSON array string, for example ["A","B"], parsed
                            // into a set of names.
                            operationWhitelist = MAPPER.readValue(tmpOperationWhitelist,
                                new TypeReference<Set<String>>() {
                                });
                        }

                        // Update the property whitelist to be the provided set
                        String tmpPropertyWhitelist =
                            experiment.getParams().get(MetricsConstants.CLIENT_METRICS_EXPERIMENT_MINIMAL_MODE_PARAMS.PropertyWhitelist.name());

                        if (null != tmpPropertyWhitelist) {
                            // If this parse fails, the operation whitelist has already been
                            // replaced while the property whitelist keeps its old set.
                            propertyWhitelist = MAPPER.readValue(tmpPropertyWhitelist,
                                new TypeReference<Set<String>>() {
                                });
                        }
                    }
                } catch (Exception e) {
                    // Catches everything, so a bad config never throws out of the listener.
                    log.error("Error populating config for client side metrics.", e);
                }
            }
        });
    }

    /**
     * Based on the current treatment, return a reporter that has the appropriate filtering chain
     * configured.
     *
     * @return a metrics reporter
     */
    @Override
    public com.amazon.coral.metrics.reporter.Reporter newReporter() {

        com.amazon.coral.metrics.reporter.Reporter result;

        // In MINIMAL mode a fresh delegate reporter is wrapped by the operation filter, then by
        // the property filter. An empty operation whitelist means nothing is emitted. Other
        // treatments get the delegate unwrapped.
        if (metricsExperimentTreatment.equals(MetricsConstants.MetricsExperimentTreatment.MINIMAL)) {

            com.amazon.coral.metrics.reporter.Reporter reporter = delegate.newReporter();

            reporter = new OperationFilteringReporter(reporter, operationWhitelist);

            result = SetFilteringReporter.fromWhitelist(reporter, propertyWhitelist);

        } else {

            result = delegate.newReporter();
        }

        return result;
    }

}
