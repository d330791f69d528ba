package com.amazon.cloud9.pageprofile;

import com.amazon.android.webkit.AmazonWebKitCapabilities;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.TraceEvents;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.PageProfileFetchedEvent;
import com.amazon.cloud9.eventbus.EventListenerRegistration;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.measure.unit.Unit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Optimize page load by performing preconnect through an AWK API exposed by Chromium, which translates into
 * connections made to servers specified in the page profile.
 */
public class OffCloudPreconnectManager {

    // System property to enable this feature; expected values are the maximum number of connections per sub-domain;
    private static final String ENABLE_CLIENT_PRECONNECT_WITH_MAX_CONNECTIONS_PER_SUB_DOMAIN_KEY =
        "cloud9_enable_client_preconnect";

    /**
     * Looked up by this exact key in the client config's experiment map.
     */
    private static final String EXPERIMENT_NAME = "OffCloudClientPageLoadPreconnect";

    private static final String EXPERIMENT_TREATMENT_ON = "ON";

    private static final String PARAM_MAX_CONNECTIONS_PER_SUB_DOMAIN = "MaxConnectionsPerSubDomain";

    /**
     * If the system property cloud9_enable_client_preconnect is set, the treatment for experiments, even groups
     * will be ignored - preconnect will be enabled with the max connections per sub-domain being set to
     * the value of cloud9_enable_client_preconnect
     */
    @CheckForNull
    private static Integer ENABLE_CLIENT_PRECONNECT_WITH_MAX_CONNECTIONS_PER_SUB_DOMAIN;

    static {
        // An empty knob means unset. Any other value must parse as an int, or valueOf throws and
        // class initialization fails.
        String enableClientPreconnect = Knobs.get(ENABLE_CLIENT_PRECONNECT_WITH_MAX_CONNECTIONS_PER_SUB_DOMAIN_KEY, "");
        ENABLE_CLIENT_PRECONNECT_WITH_MAX_CONNECTIONS_PER_SUB_DOMAIN = enableClientPreconnect.isEmpty() ?
                    null :
                    Integer.valueOf(enableClientPreconnect);
    }

    private static final Logger LOG = LoggerFactory.getLogger(OffCloudPreconnectManager.class);

    private static final String PRECONNECT_ATTEMPT = "PreconnectAttempt";

    private static final String NUM_CONNECTIONS = "NumConnections";

    private final MetricsFactory metricsFactory;

    /**
     * These two fields are volatile so that values written by onConfigUpdate are seen by the
     * page-profile handler without locking. They are written separately, not as one unit.
     */
    private volatile int maxConnectionsPerSubDomain;

    private volatile boolean enabled;

    private final EventListenerRegistration configUpdateRegistration;

    private final EventListenerRegistration pageProfileRegistration;

    public OffCloudPreconnectManager(EventManager eventManager, BrowserApplication context) {
        metricsFactory = context.getMetricsFactory();
        // With the knob set, its value becomes the cap and the feature starts enabled. Without it,
        // the feature starts disabled and uncapped until a config update arrives.
        maxConnectionsPerSubDomain = ENABLE_CLIENT_PRECONNECT_WITH_MAX_CONNECTIONS_PER_SUB_DOMAIN == null ?
                Integer.MAX_VALUE :
                ENABLE_CLIENT_PRECONNECT_WITH_MAX_CONNECTIONS_PER_SUB_DOMAIN;
        enabled = ENABLE_CLIENT_PRECONNECT_WITH_MAX_CONNECTIONS_PER_SUB_DOMAIN != null;
        configUpdateRegistration = EventListenerRegistration.register(context.getEventManager(),
                ClientConfigPublisher.Listener.class, new ClientConfigPublisher.Listener() {
            @Override
            public void onUpdate(final ClientConfig config) {
                onConfigUpdate(config);
            }
        });

        pageProfileRegistration = EventListenerRegistration.register(eventManager, PageProfileFetchedEvent.Listener.class,
                new PageProfileFetchedEvent.Listener() {

                    @Override
                    public void handle(final PageProfileFetchedEvent event) {
                        // The span is closed in finally, so the early return for prerendered pages
                        // still ends it.
                        TraceEvents.begin("OffCloudPreconnectManager#handle(PageProfileFetchedEvent)");
                        try {
                            if (event.wasPrerendered()) {
                                // Pre-rendered pages are skipped
                                return;
                            }
                            final AmazonWebKitCapabilities webKitCapabilities =
                                    AmazonWebKitFactories.getDefaultFactory().getWebKitCapabilities();

                            // Only perform preconnect if engine supports it and the feature is enabled
                            if (webKitCapabilities.isPreconnectSupported() && enabled) {
                                preconnect(event);
                            }
                        } finally {
                            TraceEvents.end("OffCloudPreconnectManager#handle(PageProfileFetchedEvent)");
                        }
                    }
                });
    }

    public void onDestroy() {
        configUpdateRegistration.close();
        pageProfileRegistration.close();
    }

    /**
     * Update the state of the feature (enabled/disabled) according to the latest client config; the configuration
     * option for the feature is honored first (through the system property); if the system property is not set,
     * the decision is made based on the experiment.
     *
     * @param config the latest client config
     */
    private void onConfigUpdate(final ClientConfig config) {
        // The knob takes precedence: while it is set, config updates never change enabled or the
        // cap. A knob of 0 still enables the feature, but every sub-domain then gets zero
        // connections.
        if (ENABLE_CLIENT_PRECONNECT_WITH_MAX_CONNECTIONS_PER_SUB_DOMAIN != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Enabling client preconnect because system property is set true");
            }
            // system property present; already set
        } else {
            final Map<String, Experiment> experiments = config.getExperiments();

            // disable feature if there are no experiments
            if (experiments == null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("no experiments, off cloud client preconnect disabled");
                }
                enabled = false;
                return;
            }

            final Experiment experiment = experiments.get(EXPERIMENT_NAME);

            if (experiment != null && EXPERIMENT_TREATMENT_ON.equals(experiment.getTreatment())) {
                // Extract the max number sub-domain preconnects, if such a setting exists; if no bound is set, allow
                // preconnects for all sub-domains (up to the actual number of resources for that sub-domain)
                String maxConnectionsPerSubDomainStr =
                        experiment.getParams().get(PARAM_MAX_CONNECTIONS_PER_SUB_DOMAIN);
                // A missing param means no cap. A non-numeric value makes parseInt throw before
                // enabled is touched, so the previous state stays in place.
                maxConnectionsPerSubDomain =
                        maxConnectionsPerSubDomainStr == null
                            ? Integer.MAX_VALUE
                            : Integer.parseInt(maxConnectionsPerSubDomainStr);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Experiment is ON, enabling client preconnects with max connection (per sub domain) of "
                              + maxConnectionsPerSubDomain);
                }
                enabled = true;
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Experiment is null, treatment is null, or treatment is " +
                              "OFF; disabling off cloud client preconnect");
                }
                // The cap keeps its last value here. It is only recomputed the next time the
                // treatment is ON.
                enabled = false;
            }
        }
    }

    /**
     * Perform preconnect by passing the server hostnames extracted from the page
     * profile to Chromium.
     *
     * @param pageProfileFetchedEvent
     *          extracts page profile from event and passes it on
     */
    private void preconnect(final PageProfileFetchedEvent pageProfileFetchedEvent) {
        TraceEvents.begin("OffCloudPreconnectManager#preconnect");
        try {
            final PageProfile profile = pageProfileFetchedEvent.getPageProfile();

            final SubDomainsAttribute preconnects =
                    profile.getAttribute(PageProfileTypedAttributeName.subDomains);

            // Profiles without a sub-domain attribute trigger no preconnect and record no metrics.
            if (preconnects == null) {
                    return;
            }

            Map<String, Integer> preconnectMap = new HashMap<>();

            int totalConnectionsToBeMade = 0;
            // Each key is a sub-domain host and yields one map entry.
            for (Map.Entry<String, SubDomainProfile> e :
                    preconnects.getSubDomainProfiles().entrySet()) {

                    final SubDomainProfile subDomainProfile = e.getValue();
                    // The host is appended directly after the scheme, and no separator is inserted
                    // between them.
                    final String preconnectUrl = subDomainProfile.getPreconnectScheme() + e.getKey() + "/";

                // Determine the numbers of connections to be prepared based on the number of resources
                // and the allowed maximum
                int numConnections =
                        Math.min(subDomainProfile.getNonCachableResourceCount() + subDomainProfile.getCachableResourceCount(),
                                maxConnectionsPerSubDomain);
                    // Example: 3 non-cachable plus 5 cachable resources with a cap of 4 maps this
                    // URL to 4. With no cap it maps to 8.
                    preconnectMap.put(preconnectUrl, numConnections);
                // This is the sum across all sub-domains and is reported as NumConnections.
                totalConnectionsToBeMade += numConnections;
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug("Triggering chromium preconnects for page profile of "
                        + profile.getLookupUrl() + " with max connection of " + maxConnectionsPerSubDomain);
            }
            final Metrics metrics = metricsFactory.newMetrics();

            // Only the engine preconnect call is timed, not the building of the map.
            final long startTime = System.nanoTime();
            AmazonWebKitFactories.getDefaultFactory().preconnect(preconnectMap);
            final long endTime = System.nanoTime();

            // Add metrics to track:
            // 1 - number of attempts to preconnect to a host
            // 2 - time spent triggering the preconnects
            // 3 - # connections
            metrics.addProperty("Operation", MetricsConstants.Operation.ClientPreconnectRequest.name());
            metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), profile.getLookupUrl());
            metrics.addCount(PRECONNECT_ATTEMPT, 1, Unit.ONE);
            metrics.addCount(NUM_CONNECTIONS, totalConnectionsToBeMade, Unit.ONE);

            metrics.addProperty(MetricsConstants.PropertyKey.PageId.name(), pageProfileFetchedEvent.getPageLoadId());

            MetricsUtil.endUnitOfWork(metrics, endTime - startTime);

            metrics.close();
        } finally {
            TraceEvents.end("OffCloudPreconnectManager#preconnect");
        }
    }
}
