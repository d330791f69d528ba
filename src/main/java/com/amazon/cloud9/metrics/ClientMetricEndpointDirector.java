/*
 * Picks the address that client metrics are sent to: a custom endpoint from a knob if one is set,
 * otherwise a client metric service endpoint when an experiment enables it, otherwise the endpoint
 * of the current proxy. The service endpoint is built from the endpoint director's host name. It
 * is computed at construction and again whenever the director changes. The experiment flag is
 * recomputed on every client config update. Both values live in volatile fields written by the
 * event listener and read by getClientMetricEndpoint. Instances come from create, which registers
 * the listener; onDestroy closes that registration.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.eventbus.EventListenerRegistration;
import com.amazon.cloud9.proxy.ProxyServiceInterface;
import com.amazon.cloud9.proxy.endpoint.EndpointDirectorCache;
import com.amazon.cloud9.proxy.endpoint.EndpointDirectorChangedEvent;
import com.amazon.cloud9.proxy.endpoint.EndpointInfo;
import com.google.common.annotations.VisibleForTesting;

import java.net.InetSocketAddress;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves the endpoint for client metrics.
 * 
 * Normally, we send client metrics to the Proxy. However, we have the ability
 * to use the client metric experiment to send client metrics to a dedicated
 * Client Metric Service instead of the proxy.
 * 
 */
public class ClientMetricEndpointDirector {
    private static final Logger LOG = LoggerFactory.getLogger(ClientMetricEndpointDirector.class);
    /**
     * The first match of the discovery fragment in the director host name is replaced with the
     * client metrics fragment, and the result gets the SPDY prefix and this port.
     */
    private static final String DISCOVERY_PROXY_DNS_FRAGMENT = "discovery-proxy";
    private static final String CLIENT_METRICS_DNS_FRAGMENT = "client-metrics";
    private static final String SPDY_PREFIX = "spdy://";
    /**
     * Kept as a string because it is only ever concatenated into the endpoint URL.
     */
    private static final String CLIENT_METRICS_PORT = "1443";

    /**
     * Custom endpoint, set via knob, to report metrics to instead of the
     * Client Metric Service or the Proxy.
     */
    @CheckForNull
    private static final String CUSTOM_CLIENT_METRIC_ENDPOINT = Knobs.get("cloud9_client_metric_endpoint");

    /**
     * Parameter key looked up in the experiment's params map; its value is read with
     * Boolean.parseBoolean.
     */
    @VisibleForTesting
    static final String CLIENT_METRIC_SERVICE_ENABLED = "clientMetricServiceEnabled";

    /**
     * Starts false, so metrics go to the proxy until a config update turns the experiment on.
     */
    private volatile boolean shouldUseClientMetricService = false;
    /**
     * Null whenever the director cache, its address or its host name is unavailable;
     * getClientMetricEndpoint then returns null in service mode rather than falling back to the
     * proxy.
     */
    @CheckForNull
    private volatile String clientMetricServiceEndpoint = null;

    private final ProxyServiceInterface proxyService;

    /**
     * Set by register and closed by onDestroy.
     */
    private EventListenerRegistration configUpdateRegistration;

    /**
     * Registration happens only after the constructor has set proxyService and computed the first
     * service endpoint, so listener callbacks never see those unset.
     */
    public static ClientMetricEndpointDirector create(ProxyServiceInterface proxyService, EventBus eventBus) {
        ClientMetricEndpointDirector instance = new ClientMetricEndpointDirector(proxyService);
        instance.register(eventBus);
        return instance;
    }

    /**
     * Closing any earlier registration before replacing it leaves at most one listener from this
     * instance on the bus.
     */
    private void register(EventBus eventBus) {
        if (configUpdateRegistration != null) {
            configUpdateRegistration.close();
        }

        // One Listener instance receives both config updates and endpoint director changes.
        configUpdateRegistration = EventListenerRegistration.register(eventBus, new Listener());
    }

    private final class Listener implements ClientConfigPublisher.Listener, EndpointDirectorChangedEvent.Listener {
        @Override
        public void onUpdate(ClientConfig newConfig) {
            LOG.info("Refreshing client metric service experiment config because config changed.");
            onConfigUpdate(newConfig);
        }

        @Override
        public void onEndpointDirectorChanged() {
            LOG.info("Refreshing client metric service endpoint because endpoint director changed.");
            updateClientMetricServiceEndpoint();
        }
    }

    /**
     * Returns true only when experiment "Kenny" exists, has params, and its enabled parameter
     * parses as true. Any missing level returns false. For example, a value of "TRUE" enables the
     * service, while "yes" or "1" leaves it disabled.
     */
    private boolean checkConfigForClientMetricService(ClientConfig config) {
        Map<String, Experiment> experiments = config.getExperiments();
        boolean shouldUseClientMetricService = false;

        if (experiments == null) {
            LOG.debug("No Experiments");
        } else {
            Experiment clientMetricsExperiment = experiments.get("Kenny");

            if (clientMetricsExperiment == null) {
                LOG.debug("Experiment Kenny not found");
            } else {
                Map<String, String> metricParams = clientMetricsExperiment.getParams();

                if (metricParams == null) {
                    LOG.debug("No metric params");
                } else {
                    String shouldUseClientMetricServiceParam = metricParams.get(CLIENT_METRIC_SERVICE_ENABLED);

                    if (shouldUseClientMetricServiceParam != null) {
                        boolean clientMetricServiceEnabled = Boolean.parseBoolean(shouldUseClientMetricServiceParam);

                        if (!clientMetricServiceEnabled) {
                            LOG.debug("Client Metric Service disabled via experiment");
                            shouldUseClientMetricService = false;
                        } else {
                            LOG.debug("Client Metric Service enabled via experiment");
                            shouldUseClientMetricService = true;
                        }
                    } else {
                        // A missing parameter leaves the result false, the same as an explicit
                        // disable.
                        LOG.debug("Client Metric Service Preference " + CLIENT_METRIC_SERVICE_ENABLED + " " + "not " + "specified in config.");
                    }
                }
            }
        }

        return shouldUseClientMetricService;
    }

    /**
     * Every update overwrites the flag, so a new config that lacks the experiment switches metrics
     * back to the proxy.
     */
    private void onConfigUpdate(ClientConfig newConfig) {
        boolean shouldUseClientMetricService = checkConfigForClientMetricService(newConfig);
        setShouldUseClientMetricService(shouldUseClientMetricService);
    }

    private ClientMetricEndpointDirector(ProxyServiceInterface proxyService) {
        this.proxyService = proxyService;
        // Computing the endpoint here means it is available before any director-changed event
        // arrives.
        this.updateClientMetricServiceEndpoint();
    }

    /**
     * Replaces the stored endpoint unconditionally, so a lookup that fails now clears a previously
     * good value to null.
     */
    @VisibleForTesting
    void updateClientMetricServiceEndpoint() {
        this.clientMetricServiceEndpoint = ClientMetricEndpointDirector.getClientMetricServiceEndpoint();
    }

    @VisibleForTesting
    void setShouldUseClientMetricService(boolean shouldUseClientMetricService) {
        this.shouldUseClientMetricService = shouldUseClientMetricService;
    }

    @VisibleForTesting
    boolean shouldUseClientMetricService() {
        return shouldUseClientMetricService;
    }

    @CheckForNull
    private static String getClientMetricServiceEndpoint() {
        String clientMetricServiceEndpoint = null;
        EndpointDirectorCache endpointDirectorCache = EndpointDirectorCache.getInstance();

        if (endpointDirectorCache == null) {
            LOG.debug("Unable to get Client Metric Service Endpoint: Endpoint Director Cache has no director.");
        } else {
            InetSocketAddress directorAddress = endpointDirectorCache.getDirectorAddress();

            if (directorAddress == null) {
                LOG.debug("Unable to get Client Metric Service Endpoint: Director Address is null.");
            } else {
                String endpointDirectorHostName = directorAddress.getHostName();

                if (endpointDirectorHostName == null) {
                    LOG.debug("Unable to get Client Metric Service Endpoint: Host name is null");
                } else {
                    // We replace the 'discovery-proxy' section of the
                    // director host name with 'client-metrics' to resolve the
                    // client metric service endpoint.
                    String clientMetricsHostName = endpointDirectorHostName.replaceFirst(DISCOVERY_PROXY_DNS_FRAGMENT, CLIENT_METRICS_DNS_FRAGMENT);
                    clientMetricServiceEndpoint = SPDY_PREFIX + clientMetricsHostName + ":" + CLIENT_METRICS_PORT;
                }
            }
        }

        return clientMetricServiceEndpoint;
    }

    /**
     * Get the endpoint of the proxy.
     * 
     * @return the metric endpoint, or null if no such endpoint for metric could
     *         be found.
     */
    @CheckForNull
    private String getProxyEndpoint() {
        String metricEndpoint = null;
        // Unlike the cached service endpoint, the proxy is resolved again on every call.
        EndpointInfo endpointInfo = proxyService.resolveProxy();

        if (endpointInfo == null) {
            LOG.debug("Could not resolve a proxy for client metrics delivery.");
        } else {
            // A resolved proxy that is not a Silk proxy yields null, just as an unresolved one
            // does.
            if (!endpointInfo.isSilkProxy()) {
                LOG.debug("Dropping metrics since proxy is not a Silk proxy");
            } else {
                metricEndpoint = endpointInfo.getEndpoint();
            }
        }

        return metricEndpoint;
    }

    @CheckForNull
    public String getClientMetricEndpoint() {
        String endpoint = null;

        // The knob is read once, when the class initializes, because the constant is static final.
        // Later changes to the knob are not seen by a running process.
        if (ClientMetricEndpointDirector.CUSTOM_CLIENT_METRIC_ENDPOINT != null) {
            // If custom client metric endpoint is specified, send to that
            // endpoint.
            LOG.debug("Using custom_client_metric_endpoint");
            endpoint = ClientMetricEndpointDirector.CUSTOM_CLIENT_METRIC_ENDPOINT;
        } else {
            if (shouldUseClientMetricService()) {
                LOG.debug("Using ClientMetricService Endpoint");
                endpoint = clientMetricServiceEndpoint;
            } else {
                LOG.debug("Using Proxy Endpoint for Metrics");
                endpoint = getProxyEndpoint();
            }
        }

        return endpoint;
    }

    public void onDestroy() {
        // Uses the registration made by create.
        configUpdateRegistration.close();
    }
}
