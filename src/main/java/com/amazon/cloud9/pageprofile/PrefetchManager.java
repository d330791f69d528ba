/*
 * Prefetches page resources once a page profile has been fetched. A PageProfileFetchedEvent
 * listener checks that the page was not prerendered, that WebKit can send out-of-band requests and
 * that the enabled flag is set. It then sends a GET for each client-cacheable,
 * non-access-controlled, non-secure resource in the profile's orderedResourceList attribute,
 * recording url and page id metrics on each response. The enabled flag starts at the
 * cloud9_enable_prefetch knob and is then updated by client config pushes through the
 * ClientPrefetch experiment. The constructor is expected to run on the main thread, and onDestroy
 * closes both listener registrations.
 */
package com.amazon.cloud9.pageprofile;

import android.os.Handler;

import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebKitCapabilities;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.ProxyInfo;
import com.amazon.android.webkit.TraceEvents;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.StricterMode;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.concurrency.HandlerScheduledExecutorService;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.PageProfileFetchedEvent;
import com.amazon.cloud9.eventbus.EventListenerRegistration;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.proxy.ProxyClient;
import com.amazon.cloud9.proxy.endpoint.EndpointInfo;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;

import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the prefetch of resources.
 */
public class PrefetchManager {

    /**
     * Read once when the class loads; when true, onConfigUpdate returns early, so prefetch stays
     * on whatever the experiment says.
     */
    private static final boolean ENABLE_PREFETCH = Knobs.get("cloud9_enable_prefetch", false);
    private static final Logger LOG = LoggerFactory.getLogger(PrefetchManager.class);
    private static final String EXPERIMENT_NAME = "ClientPrefetch";
    private static final String EXPERIMENT_TREATMENT_ON = "ON";
    public static final String PREFETCH_REQUEST_HEADER_NAME = "X-Silk-PrefetchResource";

    /**
     * Handler() binds to the Looper of the thread creating this object, which is the main thread
     * given the constructor's check; this executor is handed to sendOutOfBandRequest with each
     * request.
     */
    private final Executor mainThreadExecutor = new HandlerScheduledExecutorService(new Handler());

    private final ProxyClient proxyClient;

    private final MetricsFactory metricsFactory;

    /**
     * Client-side prefetch is experimental and may be disabled by default.
     */
    private volatile boolean enabled;

    /**
     * Monitors for client config updates.
     */
    private final EventListenerRegistration configUpdateRegistration;

    /**
     * Monitors for page profile fetches.
     */
    private final EventListenerRegistration pageProfileRegistration;

    public PrefetchManager(ProxyClient proxyClient, EventManager eventManager, BrowserApplication context) {
        this.proxyClient = proxyClient;
        StricterMode.expectMainThread();

        metricsFactory = context.getMetricsFactory();

        // Registered on the eventManager argument, while the config listener below uses
        // context.getEventManager(); the two may be different buses.
        pageProfileRegistration = EventListenerRegistration.register(eventManager,
                PageProfileFetchedEvent.Listener.class, new PageProfileFetchedEvent.Listener() {
            @Override
            public void handle(final PageProfileFetchedEvent event) {
                // Ended in the finally block so the early returns below still close the trace
                // section.
                TraceEvents.begin("PrefetchManager#handle(PageProfileFetchedEvent)");
                try {
                    // Prerendered pages are not prefetched.
                    if (event.wasPrerendered()) {
                        return;
                    }

                    AmazonWebKitCapabilities webKitCapabilities = AmazonWebKitFactories
                            .getDefaultFactory().getWebKitCapabilities();

                    // Prefetch requests go out through sendOutOfBandRequest, so without that
                    // capability the event is ignored.
                    if (!webKitCapabilities.isSendOutOfBandRequestSupported()) {
                        return;
                    }

                    if (enabled) {
                        prefetch(event);
                    }
                } finally {
                    TraceEvents.end("PrefetchManager#handle(PageProfileFetchedEvent)");
                }
            }
        });

        enabled = ENABLE_PREFETCH;

        configUpdateRegistration = EventListenerRegistration.register(
                context.getEventManager(), ClientConfigPublisher.Listener.class,
                new ClientConfigPublisher.Listener() {
                    @Override
                    public void onUpdate(ClientConfig clientConfig) {
                        onConfigUpdate(clientConfig);
                    }
                });
    }

    /**
     * Closes both registrations, after which no further events or config updates reach this
     * instance.
     */
    public void onDestroy() {
        configUpdateRegistration.close();
        pageProfileRegistration.close();
    }

    /**
     * Checks run in order: the knob wins, a missing experiments map disables, and otherwise only
     * treatment "ON" enables. For example, {"ClientPrefetch": treatment "OFF"} sets enabled to
     * false, and a map without a ClientPrefetch entry does the same.
     */
    private void onConfigUpdate(ClientConfig clientConfig) {
        if (ENABLE_PREFETCH) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Enabling client prefetch because system property is set true");
            }
            return;
        }
        Map<String , Experiment> experiments = clientConfig.getExperiments();
        if (experiments == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("no experiments, client prefetch disabled");
            }
            enabled = false;
            return;
        }

        Experiment experiment = experiments.get(EXPERIMENT_NAME);
        // Calling equals on the constant keeps a null treatment from throwing; it just compares as
        // not ON.
        if (experiment != null && EXPERIMENT_TREATMENT_ON.equals(experiment.getTreatment())) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Experiment is ON, enabling client prefetch");
            }
            enabled = true;
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Experiment is null, treatment is null, or treatment is OFF; disabling client prefetch");
            }
            enabled = false;
        }
    }

    /**
     * A profile without the attribute, or with a null resource list, sends nothing.
     */
    private void prefetch(final PageProfileFetchedEvent event) {
        PageProfile pageProfile = event.getPageProfile();
        OrderedResourceListAttribute resourceAttribute =
                pageProfile.getAttribute(PageProfileTypedAttributeName.orderedResourceList);

        if ((resourceAttribute != null) && (resourceAttribute.getResources() != null)) {
            for (ResourceMetadata resourceMetadata : resourceAttribute.getResources()) {
                // Only client cacheable, not access controlled and not secure resources are prefetched.
                if (resourceMetadata.isClientCacheable() &&
                        !resourceMetadata.isAccessControlled() &&
                        !resourceMetadata.isSecureResource()) {
                    // Each resource gets its own request with no extra headers, carrying the
                    // page's load id, user agent and cloud flag.
                    sendResourceRequest(resourceMetadata.getUrl(),
                            Collections.<String, String>emptyMap(),
                            event.getPageLoadId(), event.getPageUserAgent(), event.isPageOnCloud());
                }
            }
        }
    }

    /**
     * Builds a bodiless GET and sends it without waiting; the response is handled later through
     * the listener on the main-thread executor.
     */
    private void sendResourceRequest(final String url,
                                     final Map<String, String> requestHeaders,
                                     final String pageLoadId, final String pageUserAgent,
                                     final boolean pageOnCloud) {
        TraceEvents.begin("PrefetchManager#sendResourceRequest");
        try {
            String httpMethod = HttpMethod.GET.getName();
            AmazonUrlRequest request = new AmazonUrlRequest(url, httpMethod,
                    requestHeaders, new byte[0]);

            // The Silk proxy is used only for pages that are on the cloud.
            EndpointInfo endpointInfo = proxyClient.resolveProxy(url, requestHeaders, httpMethod);
            // A null endpoint leaves the request without proxy info.
            if (endpointInfo != null) {
                // A non-Silk endpoint is always applied; a Silk endpoint is applied only when
                // pageOnCloud is true. For example, isSilkProxy true with pageOnCloud false sends
                // the request with no proxy set.
                if (!endpointInfo.isSilkProxy() || pageOnCloud) {
                    request.setProxyInfo(new ProxyInfo(endpointInfo.getEndpoint(), endpointInfo.getAuthToken(),
                            endpointInfo.isSilkProxy()));
                }
            }

            request.setUserAgent(pageUserAgent);

            // System.nanoTime() is taken at send time and passed to the listener together with the
            // ClientPrefetchRequest operation name.
            AmazonWebKitFactories.getDefaultFactory().sendOutOfBandRequest(
                    mainThreadExecutor, new InstrumentedResponseListener(
                    metricsFactory, System.nanoTime(),
                    MetricsConstants.Operation.ClientPrefetchRequest.name()) {

                @Override
                protected void processOutOfBandResponse(
                        Metrics metrics, HttpResponseStatus responseStatus, String headers,
                        byte[] body, boolean requestSucceeded) {
                    // Status, headers and body are not inspected here; only the url and page load
                    // id are added to the response metrics.
                    metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), url);
                    metrics.addProperty(MetricsConstants.PropertyKey.PageId.name(), pageLoadId);
                }
            }, request);
        } finally {
            TraceEvents.end("PrefetchManager#sendResourceRequest");
        }
    }

}
