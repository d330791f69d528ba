package com.amazon.cloud9.proxy;

import android.view.accessibility.AccessibilityManager;

import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.ProxyInfo;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.BrowserPlatformFeatures;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.DeviceToken;
import com.amazon.cloud9.URICache;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.event.BeforeMainFrameUrlRequestEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.TabCreatedEvent;
import com.amazon.cloud9.eventbus.EventListenerRegistration;
import com.amazon.cloud9.experiments.ExperimentManager;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.prerender.PrerenderBeforeMainFrameUrlRequestEvent;
import com.amazon.cloud9.prerender.slipstream.SlipstreamManager;
import com.amazon.cloud9.proxy.endpoint.EndpointInfo;
import com.amazon.cloud9.slipstream.SlipstreamType;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.google.common.annotations.VisibleForTesting;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages on/offcloud decisions for each URL request.
 */
public class BrowserProxyManager {
    private static final Logger log = LoggerFactory.getLogger(BrowserProxyManager.class);

    /**
     * If both knobs are set, FORCE_ONCLOUD wins in the initial treatment below. onConfigUpdate
     * then ignores server experiments.
     */
    private static final boolean FORCE_ONCLOUD = Knobs.get("cloud9_force_on_cloud", false);    // Forces all URLs to be onCloud if true
    private static final boolean FORCE_OFFCLOUD = Knobs.get("cloud9_force_off_cloud", false);  // Forces all URLs to be offCloud if true

    /**
     * Shared across instances and used only for the DATAGATHERING coin flip.
     */
    private static final Random DATAGATHERING_DECIDER = new Random();
    private boolean dataGatheringDecision = false;
    /**
     * 2 minutes is 120,000,000,000 ns. The start value is backdated by one TTL, so the first
     * DATAGATHERING request already draws a fresh decision.
     */
    private final long onOffDecisionTtlNanos = TimeUnit.NANOSECONDS.convert(2, TimeUnit.MINUTES);
    private long lastOnOffDecisionNanos = System.nanoTime() - onOffDecisionTtlNanos;

    /*
     * An 'Experiment' server-side modifiable setting which notifies
     * us what domains to onCloud.
     * Defaults to behaving as if no experiment is active.
     */
    private volatile MetricsConstants.OnOffCloud onCloudTreatment = (FORCE_ONCLOUD) ?
            MetricsConstants.OnOffCloud.ON :
            ((FORCE_OFFCLOUD) ? MetricsConstants.OnOffCloud.OFF : MetricsConstants.OnOffCloud.Default);

    /**
     * These volatile treatments and flags are written by the config listener and read while
     * requests are handled.
     */
    private volatile MetricsConstants.MetricsExperimentTreatment metricsExperimentTreatment = MetricsConstants.MetricsExperimentTreatment.OFF;

    private volatile boolean collectResourceMetrics = false;

    private volatile boolean deviceSpecificOnOffCloudEnabled = false;

    private final ProxyClient client;
    private final BrowserApplication context;
    private final URICache uriCache;
    private final SlipstreamManager slipstreamManager;
    private final AccessibilityManager accessibilityManager;

    private final OnCloudDomainsManager onCloudDomainsManager;
    private final OnOffCloudDecider onOffCloudDecider;
    private final EventListenerRegistration configUpdateRegistration;

    private final BrowserProxyConnectionManager browserProxyConnectionManager;

    @VisibleForTesting
    BrowserProxyManager(ProxyClient client,
                        WebViewSettings settings,
                        EventManager eventManager,
                        BrowserApplication context,
                        URICache uriCache,
                        SlipstreamManager slipstreamManager,
                        OnCloudDomainsManager onCloudDomainsManager,
                        BrowserProxyConnectionManager bpcm) {
        this.client = client;
        this.context = context;
        this.uriCache = uriCache;
        this.slipstreamManager = slipstreamManager;
        this.accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");

        this.onCloudDomainsManager = onCloudDomainsManager;
        this.onOffCloudDecider = new OnOffCloudDecider(context.getOnOffCloudUrlStatistics(),
                context.getOnOffCloudDomainStatistics(),
                context.getMetricsFactory(),
                context.getEventManager(),
                this.onCloudDomainsManager
        );

        // Receives server config updates until onDestroy closes this registration.
        this.configUpdateRegistration = EventListenerRegistration.register(context.getEventManager(), ClientConfigPublisher.Listener.class,
                new ClientConfigPublisher.Listener() {
                    @Override
                    public void onUpdate(ClientConfig clientConfig) {
                        onConfigUpdate(clientConfig);
                    }
                });

        browserProxyConnectionManager = bpcm;

        /* we create a proxy manager for each tab that is created so that we can get per request updates and make accurate onCloud decisions */
        eventManager.register(TabCreatedEvent.Listener.class, new TabCreatedEvent.Listener() {
            @Override
            public void handle(TabCreatedEvent resourceEvent) {
                // The instance is not stored; it stays reachable through the listeners it
                // registers on the tab's event manager.
                new TabProxyManager(resourceEvent.getEventManager());
            }
        });
    }

    public BrowserProxyManager(ProxyClient client,
                               WebViewSettings settings,
                               EventManager eventManager,
                               BrowserApplication context,
                               URICache uriCache,
                               SlipstreamManager slipstreamManager,
                               AccountRegistrationManager accountRegistrationManager) {
        // The public path binds the connection manager at once, so it starts listening for the
        // bound client future.
        this(client, settings, eventManager, context, uriCache, slipstreamManager, OnCloudDomainsManager.getInstance(),
             new BrowserProxyConnectionManager(client.getBoundFuture(), settings,
                                               eventManager, accountRegistrationManager.getRegistrationFuture()).bind());
    }

    private void onConfigUpdate(ClientConfig clientConfig) {
        if (!FORCE_ONCLOUD && !FORCE_OFFCLOUD) {
            // Reset on every update, so under MINIMAL resource metrics stay on only while the
            // latest config sets the flag. With no experiments map, the treatments keep their
            // previous values.
            collectResourceMetrics = false;

            Map<String, Experiment> experiments = clientConfig.getExperiments();
            if (experiments != null) {
                /* controls whether to onCloud web content loaded via main frame requests */
                Experiment currentExperiment = experiments.get("Cartman");
                if (currentExperiment != null && currentExperiment.getTreatment() != null) {
                    try {
                        onCloudTreatment = MetricsConstants.OnOffCloud.valueOf(currentExperiment.getTreatment());
                    } catch (Exception e) {
                        // An unknown treatment leaves the current onCloud treatment unchanged.
                        log.warn("OnOffCloud experiment update failed. Opting for Default", e);
                    }
                }

                Experiment clientMetricsExperiment = experiments.get("Kenny");
                if (clientMetricsExperiment != null) {
                    try {
                        metricsExperimentTreatment = MetricsConstants.MetricsExperimentTreatment.valueOf(clientMetricsExperiment.getTreatment());
                    } catch (Exception e) {
                        // A missing or unknown treatment keeps the current one.
                        log.warn("Client metrics experiment update failed.", e);
                    }
                    if (metricsExperimentTreatment.equals(MetricsConstants.MetricsExperimentTreatment.MINIMAL) && clientMetricsExperiment.getParams() != null) {
                        // Boolean.parseBoolean gives true only for "true" in any case; any other
                        // value turns collection off.
                        String collectResourceMetricsParam = clientMetricsExperiment.getParams().get(MetricsConstants.CLIENT_METRICS_EXPERIMENT_MINIMAL_MODE_PARAMS.ShouldCollectResourceMetricsFlag.name());
                        if (collectResourceMetricsParam != null) {
                            collectResourceMetrics = Boolean.parseBoolean(collectResourceMetricsParam);
                        }
                    }
                }

                Experiment deviceSpecificOnOffCloudExperiment = experiments.get("DeviceSpecificOnOffCloud");
                if (deviceSpecificOnOffCloudExperiment != null && deviceSpecificOnOffCloudExperiment.getTreatment() != null) {
                    try {
                        // Both the platform feature and an ON treatment are required. When the
                        // experiment or its treatment is absent, the previous value is kept.
                        deviceSpecificOnOffCloudEnabled =
                                BrowserPlatformFeatures.DEVICE_SPECIFIC_ON_OFF_CLOUD &&
                                MetricsConstants.DeviceSpecificOnOffCloudTreatment.ON ==
                                        MetricsConstants.DeviceSpecificOnOffCloudTreatment.valueOf(deviceSpecificOnOffCloudExperiment.getTreatment());
                    } catch (Exception e) {
                        log.warn("DeviceSpecificOnOffCloud experiment update failed.", e);
                    }
                } else {
                    log.info("No Experiment/Treatment for DeviceSpecificOnOffCloud.");
                }
            }
        } else {
            // Always collect client side metrics when on/off cloud is forced by a knob.
            metricsExperimentTreatment = MetricsConstants.MetricsExperimentTreatment.ON;
            collectResourceMetrics = true;
        }
    }

    private void addExtraHeaders(AmazonUrlRequest req, boolean onCloud) {
        Map<String, String> headersMap = new HashMap<String, String>();

        // The device token header goes on every handled request when a token exists. Its value is
        // empty if the token string is null.
        DeviceToken deviceToken = context.getDeviceToken();
        if (deviceToken != null) {
            String deviceTokenValue = deviceToken.getToken();
            if (deviceTokenValue == null) {
                deviceTokenValue = "";
            }
            headersMap.put("X-Silk-DeviceToken", deviceTokenValue);
        }

        // Here onCloud is handleRequest's useProxy, so these headers appear only when an Amazon
        // proxy serves the request.
        if (onCloud) {
            ExperimentManager.addExperimentHeaderToUrlRequest(req);
            headersMap.put("X-Silk-MainFrame", "true");
        }

        if (collectResourceMetrics()) {
            headersMap.put("X-Silk-ResourceTiming", "true");
        }

        req.addExtraHeaders(headersMap);
    }

    private boolean collectResourceMetrics() {
        // ON always collects, MINIMAL collects only with the flag from config, and OFF never
        // collects.
        return (metricsExperimentTreatment.equals(MetricsConstants.MetricsExperimentTreatment.ON)
                || (metricsExperimentTreatment.equals(MetricsConstants.MetricsExperimentTreatment.MINIMAL) && collectResourceMetrics));
    }

    @CheckForNull
    private ProxyInfo getProxy(String httpMethod, String url, Map<String, String> headerMap, boolean onCloud) {
        // First check the default proxy for the thread and use that if we have one.
        // Otherwise, check to see if we should go onCloud, and get a proxy from the proxy client.
        ProxySelector selector = ProxySelector.getDefault();
        // A null target skips the system selector, so an unparsable URL goes straight to the
        // onCloud decision.
        URI target = getSchemeHost(url);
        if (selector != null && target != null) {
            List<Proxy> proxies = selector.select(target);
            if (!proxies.isEmpty()) {
                // Only the first proxy is considered; NO_PROXY falls through to the onCloud path.
                Proxy proxy = proxies.iterator().next();
                if (proxy != Proxy.NO_PROXY) {
                    InetSocketAddress socketAddress = (InetSocketAddress) proxy.address();

                    // TODO: Don't assume HTTP
                    String proxyHostPortWithPrefix = "http://" +
                        socketAddress.getHostName() + ":" + socketAddress.getPort();
                    // A system proxy wins even for offCloud requests. It carries no auth token and
                    // is not an Amazon proxy, so handleRequest treats the request as offCloud.
                    return new ProxyInfo(proxyHostPortWithPrefix, null, false);
                }
            }
        }
        // Null leaves the request without proxy info.
        if (!onCloud) {
            return null;
        }
        EndpointInfo endpoint = client.resolveProxy(url, headerMap, httpMethod);
        if (log.isDebugEnabled()) {
            log.debug("Using the following proxy to serve request: " + (endpoint == null ? "(none)" : endpoint.getEndpoint()));
        }
        return endpoint == null ? null : new ProxyInfo(
                endpoint.getEndpoint(),
                endpoint.getAuthToken(),
                endpoint.isSilkProxy());
    }

    @CheckForNull
    private URI getSchemeHost(String url) {
        URI uri = null;
        try {
            // Returns null on a parse failure instead of throwing.
            uri = uriCache.get(Urls.extractSchemeHost(url));
        } catch(URISyntaxException e) {
            // Unable to parse the URL, just return null
            log.warn("Unable to parse URL passed to AmazonUrlRequestHandler#getSchemeHost");
            if (log.isDebugEnabled()) {
                log.debug("Unable to parse URL", e);
            }
        }
        return uri;
    }

    /**
     * Checks the connection to the cloud again, as when the network returns.
     */
    public void checkCloud() {
        if (null != browserProxyConnectionManager) {
            browserProxyConnectionManager.updateProxyConnection();
        }
    }

    /**
     * Clean up.
     */
    public void onDestroy() {
        client.unbind();
        configUpdateRegistration.close();
        onOffCloudDecider.onDestroy();
        if (null != browserProxyConnectionManager) {
            browserProxyConnectionManager.close();
        }
    }

    /**
     * Returns true if we should use the OnCloud proxy for this request; otherwise returns false.
     */
    private boolean isPageOnCloud(AmazonUrlRequest req) {
        // Short-circuit order matters. The analysis, which may draw a DATAGATHERING coin flip,
        // runs only for a healthy cloud and an eligible scheme.
        return isCloudEnabledAndHealthy() && isCloudEligibleScheme(req.getUrl()) && isOnCloudBasedOnAnalysis(req);
    }

    /**
     * Returns true if the client is reporting that the onCloud service is in a state in which OnCloud-routed
     * requests would be successful, false otherwise.
     * This only accounts for states observed by this client; in other words, the service could be broken in ways this
     * app is unaware of (e.g. firewall issues, DNS issues) in which case onCloud requests could fail.
     */
    private boolean isCloudEnabledAndHealthy() {
        return client.isCloudEnabled() && client.isSpdyHealthy();
    }

    /**
     * Returns false if a URL requests service by the proxy but doesn't make sense to proxy (such as about: scheme).
     */
    public static boolean isCloudEligibleScheme(String url) {
        // The prefix checks are case-sensitive, and every scheme other than these two is eligible.
        return !url.startsWith("javascript:") && !url.startsWith("about:");
    }

    /**
     * Determines if the app should make an onCloud decision based on server-side analyses (currently static list or
     * traffic time-correlations), or whether we've been told via experiment or knob to always use onCloud.
     */
    private boolean isOnCloudBasedOnAnalysis(AmazonUrlRequest req) {
        /*
         * Special-case a test URL for onCloud connectivity. Functionally this helps normal spdy ping health checks
         * work; otherwise, when onoffcloud experiment is in its default state, spdy is disabled and this ping will
         * always fail.
         */
        if ("http://internal.proxy.example/silk/ping".equals(req.getUrl())) {
            return true;
        }

        boolean onCloud = true;

        switch (onCloudTreatment) {
            case Default:
                // Uses the per-device decider when that experiment is on, otherwise the domain
                // list.
                onCloud = deviceSpecificOnOffCloudEnabled
                        ? onOffCloudDecider.isPageOnCloud(req.getUrl(), req.getPageLoadId())
                        : onCloudDomainsManager.isDomainOnCloud(req.getUrl());
                break;
            case OFF:
            // Treatment values without their own case fall back to offCloud.
            default:
                onCloud = false;
                break;
            case ON:
                onCloud = true;
                break;
            case DATAGATHERING:
                // One random decision covers every request in a 2-minute window. A draw at 0 s is
                // reused at 90 s and replaced by a new draw after 120 s.
                if (System.nanoTime() - lastOnOffDecisionNanos > onOffDecisionTtlNanos) {
                    lastOnOffDecisionNanos = System.nanoTime();
                    dataGatheringDecision = DATAGATHERING_DECIDER.nextBoolean();
                }
                onCloud = dataGatheringDecision;
                break;
        }

        return onCloud;
    }

    private class TabProxyManager {
        private TabProxyManager(EventManager eventManager) {
            eventManager.register(BeforeMainFrameUrlRequestEvent.Listener.class, new BeforeMainFrameUrlRequestEvent.Listener() {
                @Override
                public void handle(BeforeMainFrameUrlRequestEvent resourceEvent) {
                    handleRequest(resourceEvent.getRequest());
                }
            });

            eventManager.register(PrerenderBeforeMainFrameUrlRequestEvent.Listener.class, new PrerenderBeforeMainFrameUrlRequestEvent.Listener() {
                @Override
                public void handle(PrerenderBeforeMainFrameUrlRequestEvent resourceEvent) {
                    handleRequest(resourceEvent.getRequest());
                }
            });
        }

        private void handleRequest(AmazonUrlRequest request) {
            boolean wantsSpdy;
            boolean useProxy;

            String url = request.getUrl();

            boolean isTabOnCloudEligible = isPageOnCloud(request);

            SlipstreamType slipstreamType = slipstreamManager.getSlipstreamType(request);
            boolean wantsSlipstream = (slipstreamType != null) && slipstreamType.shouldSlipstream();

            wantsSpdy = isTabOnCloudEligible || wantsSlipstream;
            ProxyInfo proxyInfo = getProxy(request.getHttpMethod(), url, request.getHeaders(), wantsSpdy);
            // proxyInfo may be a system proxy. The request counts as onCloud only when it wanted
            // onCloud or slipstream and got an Amazon proxy.
            useProxy = wantsSpdy && proxyInfo != null && proxyInfo.isAmazonProxy();

            // Set even when not onCloud, so a system proxy or null is still applied.
            request.setProxyInfo(proxyInfo);

            // Specify the x-amazon-slipstream-bypass-request header if accessibility is being used. Else if slipstream
            // is supported and the server wants us to, send the header used to indicate that this request would benefit
            // from using slipstream.
            if (useProxy) {
                // With accessibility enabled, the bypass header replaces slipstream marking.
                if (accessibilityManager.isEnabled()) {
                    request.addExtraHeaders(java.util.Collections.singletonMap(
                            "x-amazon-slipstream-bypass-request", "true"));
                } else if (wantsSlipstream) {
                    slipstreamManager.markRequestForSlipstream(request, slipstreamType);
                }
            }

            if (log.isDebugEnabled()) {
                log.debug("Tab onCloud setting for url " + url + ": " + (useProxy ? "OnCloud" : "OffCloud"));
            }
            // The onCloud headers follow useProxy, not the eligibility result.
            addExtraHeaders(request, useProxy);
        }
    }
}
