/*
 * Fetches URL normalization rules and per-page profiles as out-of-band requests sent through the
 * proxy that ProxyClient resolves, and passes the results on as events. A self-rescheduling task
 * on a single-thread scheduler checks for rules every 10 seconds until some arrive, then refreshes
 * them about every 10 minutes. A main-frame event that arrives before any rules exist is kept in a
 * single cached slot and sent once the first rule set is decoded. The response listeners decode
 * the bodies and post the resulting events through an executor backed by the Handler created at
 * construction. An enabled flag, set by a knob or by the client config experiment, gates the
 * lookups.
 */
package com.amazon.cloud9.pageprofile;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.android.webkit.ProxyInfo;
import com.amazon.android.webkit.TraceEvents;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.ClientConfigPublisher;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.concurrency.HandlerScheduledExecutorService;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.discovery.model.ClientConfig;
import com.amazon.cloud9.discovery.model.Experiment;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.MainFrameRequestedEvent;
import com.amazon.cloud9.event.PageProfileFetchedEvent;
import com.amazon.cloud9.event.UpdatePrerenderPageInfoEvent;
import com.amazon.cloud9.eventbus.EventListenerRegistration;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.net.SafeURLTransform;
import com.amazon.cloud9.net.URLTransform;
import com.amazon.cloud9.proxy.ProxyClient;
import com.amazon.cloud9.proxy.endpoint.EndpointInfo;
import com.amazon.cloud9.webdata.SiteLinksManager;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;
import javax.measure.unit.Unit;

import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages page profile requests and URL normalization rules.
 */
public class PageProfileManager {
    private static final Logger LOG = LoggerFactory.getLogger(PageProfileManager.class);
    /**
     * Delay before the first rule-set check, and also the shortest gap between checks, so while no
     * rules exist the poll runs about every 10 seconds.
     */
    private static final long RULESET_UPDATE_INIT_PERIOD_SECONDS = 10L;
    /**
     * Target age of the rule set before a refresh is sent; the poll subtracts the time since the
     * last update from this to get its next delay.
     */
    private static final long RULESET_UPDATE_PERIOD_SECONDS = 10L * 60L; // 10 minutes
    /**
     * Metric names used by the response listeners: a dispatch failure when the event cannot be
     * queued, a decode failure when the decoder returns null, and the decode duration in
     * nanoseconds.
     */
    private static final String EVENT_DISPATCH_FAILED = "EventDispatchFailed";
    private static final String DECODE_ERROR = "DecodeFailed";
    private static final String DECODE_TIME = "DecodeTime";
    /**
     * Counted when a profile arrives after its tab has moved to another page load.
     */
    private static final String TAB_URL_CHANGED = "TabUrlChanged";
    /**
     * Experiment key and parameter read by onConfigUpdate; only a treatment exactly equal to ON
     * enables lookups, and the parameter moves the page URL from a header into the query string.
     */
    private static final String EXPERIMENT_NAME = "ClientPageProfiles";
    private static final String PARAM_CLIENT_CACHING = "ClientCaching";
    private static final String TREATMENT_ON = "ON";
    /**
     * Runs tasks on the looper thread of the Handler created in the constructor; every event
     * produced from a response is posted through it.
     */
    private final Executor mainThreadExecutor;
    /**
     * One worker thread both runs the ruleset poll and hands out-of-band requests to the webkit
     * factory, so these steps run one at a time.
     */
    private final ScheduledExecutorService executor;
    private final ProxyClient proxyClient;
    private final MetricsFactory metricsFactory;
    private final EventManager eventManager;
    /**
     * All three registrations are closed in onDestroy.
     */
    private final EventListenerRegistration configUpdateRegistration;
    private final EventListenerRegistration mainFrameRegistration;
    private final EventListenerRegistration prerenderRegistration;
    /**
     * Read by isCloudLookupEnabled on any thread and rewritten by onConfigUpdate, hence volatile.
     */
    private volatile boolean enabled;
    /**
     * Null until the first rule set is decoded and never set back to null afterwards; normalize,
     * decode and the main-frame listener read null as 'rules not yet available'.
     */
    private volatile SafeURLTransform normalizationRules;
    /**
     * System.nanoTime of the last successful rule decode; it only has meaning once
     * normalizationRules is non-null.
     */
    private volatile long normalizationRulesUpdatedNanos;

    /**
     * Latest main-frame event seen before rules existed, guarded by the PageProfileManager monitor
     * and drained by the ruleset listener. A newer event overwrites an older one, so at most one
     * is kept.
     */
    @CheckForNull
    private MainFrameRequestedEvent cachedEvent = null;

    /**
     * When true, the page URL goes percent-encoded into the query string; when false, into a
     * request header. It starts false and changes only when the experiment is ON and has params;
     * otherwise it keeps its last value.
     */
    private volatile boolean clientCachingEnabled;

    // Knob override of the page profile experiment; null means the experiment decides
    private static Boolean ENABLE_PAGE_PROFILES;

    static {
        // The default none leaves the decision to the experiment. Any other value goes through
        // Boolean.parseBoolean, so only a case-insensitive true forces lookups on, and a value
        // such as yes forces them off.
        final String override = Knobs.get("cloud9_enable_page_profiles", "none");
        if ("none".equals(override)) {
            ENABLE_PAGE_PROFILES = null;
        } else {
            ENABLE_PAGE_PROFILES = Boolean.parseBoolean(override);
        }
    }

    public PageProfileManager(ProxyClient proxyClient, EventManager eventManager, final BrowserApplication context) {
        // new Handler() binds to the Looper of the constructing thread, so the manager must be
        // built on a thread that has one, and posted events run on that thread.
        mainThreadExecutor = new HandlerScheduledExecutorService(new Handler());
        executor = Executors.newSingleThreadScheduledExecutor(new LoggingNamedThreadFactory("PageProfileManager", LOG));
        this.proxyClient = proxyClient;
        metricsFactory = context.getMetricsFactory();
        this.eventManager = context.getEventManager();

        // Until the first config update arrives, lookups count as enabled unless the knob forces
        // them off.
        enabled = ENABLE_PAGE_PROFILES == null || ENABLE_PAGE_PROFILES;

        // Each config update re-evaluates the enabled flag and client caching.
        configUpdateRegistration = EventListenerRegistration.register(
            context.getEventManager(),
            ClientConfigPublisher.Listener.class,
            new ClientConfigPublisher.Listener() {
                @Override
                public void onUpdate(ClientConfig config) {
                    onConfigUpdate(config);
                }
            }
        );

        // rulesetRequestRunnable is set by a field initializer, so it is already assigned when the
        // constructor body runs. The first check happens after 10 seconds, and the runnable then
        // schedules itself again.
        executor.schedule(rulesetRequestRunnable, RULESET_UPDATE_INIT_PERIOD_SECONDS, TimeUnit.SECONDS);
        // One listener instance handles both direct main-frame requests and prerender updates.
        final ActivityEventListener activityEventListener = new ActivityEventListener();
        mainFrameRegistration = EventListenerRegistration.register(
            eventManager, MainFrameRequestedEvent.Listener.class, activityEventListener);
        prerenderRegistration = EventListenerRegistration.register(
            eventManager, UpdatePrerenderPageInfoEvent.Listener.class, activityEventListener);
    }

    public void onDestroy() {
        // shutdownNow cancels the pending ruleset run. Later out-of-band sends are rejected and
        // only logged, and the runnable swallows the rejection of its own reschedule.
        executor.shutdownNow();
        configUpdateRegistration.close();
        mainFrameRegistration.close();
        prerenderRegistration.close();
    }

    /**
     * Accesses the current normalization rules to return a normalized URL.
     *
     * @throws IllegalStateException if the normalization rules have not been received yet
     */
    public String normalize(String url) {
        // Callers must wait for the first rule set; NormalizationRulesUpdatedEvent is posted once
        // one is in place.
        if (normalizationRules == null) {
            throw new IllegalStateException("No normalization requests should be initiated prior to normalization rules being received.");
        }
        return normalizationRules.transform(url);
    }

    /**
     * Accesses the current normalization rules to return a decoded URL.
     *
     * @throws IllegalStateException if the normalization rules have not been received yet
     */
    public String decode(String url) {
        if (normalizationRules == null) {
            throw new IllegalStateException("No normalization requests should be initiated prior to normalization rules being received.");
        }
        return normalizationRules.decode(url);
    }

    /**
     * Sends a request to our cloud for the ruleset.
     */
    private void sendRulesetRequest() {
        TraceEvents.begin("PageProfileManager#sendRulesetRequest");
        try {
            // GET with no headers and an empty body; RulesetResponseListener decodes the response
            // into a URLTransform.
            AmazonUrlRequest request = new AmazonUrlRequest(
                "http://profile-service.example/silk-normalization-rules",
                HttpMethod.GET.getName(),
                Collections.<String, String>emptyMap(),
                new byte[]{}
            );

            // Uses the same proxy resolution as page-profile requests, so with no proxy the
            // listener gets an immediate failed response.
            sendOutOfBandRequest(
                request,
                new RulesetResponseListener(System.nanoTime(), MetricsConstants.Operation.PageProfileRulesRequest.name())
            );
        } finally {
            TraceEvents.end("PageProfileManager#sendRulesetRequest");
        }
    }

    /**
     * Sends a request to our cloud for the page profile.
     *
     * @param event the event to request a profile for
     * @param wasPrerender <code>true</code> if the original host page of the event was prerendered
     */
    private void sendPageProfileRequest(MainFrameRequestedEvent event, boolean wasPrerender) {
        LOG.debug("Sending page profile request event={}, prerender={}", event, wasPrerender);

        TraceEvents.begin("PageProfileManager#sendPageProfileRequest");
        try {
            // Secure pages are never profiled. A null event can come in on the prerender path,
            // which runs no earlier checks.
            if (event == null || Urls.isSecureUrl(event.getPageUrl())) {
                LOG.debug("MainFrameRequestedEvent null or is a secure URL, event={}", event);
                return;
            }

            // The tab must still be on the page load that raised the event; otherwise the request
            // is dropped, because the profile would describe a page that is no longer shown.
            final Tab tab = Tab.fromWebView(event.getWebView());
            if (tab == null || !tab.isSamePageLoad(event.getPageLoadId())) {
                LOG.debug("Tab null or is the same page load, tab={}, pageLoadId={}", tab, event.getPageLoadId());
                return;
            }

            // Builds an ampersand-joined list of the attribute names the service should return.
            // For example, on WiFi, for a page not loaded on the cloud, with site links enabled,
            // the list is acceleratedLinks&orderedResourceList&accelestream&subDomains&siteLinks.
            // Off WiFi, only siteLinks can be requested.
            String attributeFilters = null;
            if (NetworkInfoCache.getInstance().isOnWifi()) {
                attributeFilters = Constants.AttributeName.acceleratedLinks.name() + "&" +
                    Constants.AttributeName.orderedResourceList.name() + "&" +
                    Constants.AttributeName.accelestream.name();

                // Subdomain data is requested only for page loads that are not already handled on
                // the cloud.
                if (!event.isOnCloudPageLoad()) {
                    attributeFilters +=  "&" + Constants.AttributeName.subDomains.name();
                }
            }

            if (SiteLinksManager.isEnabled()) {
                // When WiFi added nothing, siteLinks starts the list instead of being appended
                // after an ampersand.
                if (attributeFilters == null) {
                    attributeFilters = Constants.AttributeName.siteLinks.name();
                } else {
                    attributeFilters += "&" + Constants.AttributeName.siteLinks.name();
                }
            }

            Map<String,String> headers = new HashMap<String,String>();
            headers.put("X-Amazon-Page-Profile-Filter", attributeFilters);

            String requestUrl = "http://profile-service.example/silk-page-profile";
                // With client caching, the page URL is percent-encoded by Uri.encode into the
                // query string. Without it, the URL goes in a header and the request URL is the
                // same for every page.
                if (clientCachingEnabled) {
                    requestUrl += "/?url=" + Uri.encode(event.getPageUrl());
                } else {
                    headers.put("X-Amazon-Page-Profile-Url", event.getPageUrl());
                }

                AmazonUrlRequest request = new AmazonUrlRequest(
                        requestUrl,
                        HttpMethod.GET.getName(),
                        headers,
                        new byte[]{}
                );

            LOG.debug("Sending out of bound page profile request for URL: {}", event.getPageUrl());

            // The listener keeps the tab and the page load id so that it can check the tab's
            // current page load before dispatching the profile.
            sendOutOfBandRequest(
                request,
                new PageProfileResponseListener(
                    System.nanoTime(),
                    MetricsConstants.Operation.PageProfileRequest.name(),
                    tab,
                    event.getPageUrl(),
                    event.getPageLoadId(),
                    event.getUserAgent(),
                    event.isOnCloudPageLoad(),
                    wasPrerender
                )
            );
        } finally {
            TraceEvents.end("PageProfileManager#sendPageProfileRequest");
        }
    }

    /**
     * This method sends out of band request and validates the presence of proxy.
     * The proxy is resolved from the ProxyClient. If no proxy is available, we do
     * not send the OOBR and instead send an empty response.
     * @param request : AmazonUrlRequest object to send through the resolved proxy.
     * @param listener : The listener to be invoked in response to a request receipt
     */
    private void sendOutOfBandRequest(final AmazonUrlRequest request,
                                     final AmazonWebKitFactory.OutOfBandResponseListener listener) {
        request.setFailoverDisabled(true);
        // The shared AsyncTask pool delivers the immediate failure below and is also passed to the
        // factory as its executor argument.
        final Executor threadPoolExecutor = AsyncTask.THREAD_POOL_EXECUTOR;

        // With no proxy endpoint the request is never sent. The listener instead gets an empty
        // body with success false, queued on the pool so that it arrives asynchronously like a
        // real response.
        EndpointInfo endpointInfo = proxyClient.resolveProxy();
        if (endpointInfo == null) {
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.receiveOutOfBandResponse("", new byte[] { }, false);
                }
            });
        } else {
            // The endpoint, auth token and proxy kind are copied from the resolved endpoint onto
            // the request.
            request.setProxyInfo(new ProxyInfo(endpointInfo.getEndpoint(), endpointInfo.getAuthToken(), endpointInfo.isSilkProxy()));
            try {
                // The send runs on the single worker thread, so callers such as the main-frame
                // listener do not wait on the factory.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        LOG.debug("Sending out of band request: {}", request);
                        AmazonWebKitFactories.getDefaultFactory().sendOutOfBandRequest(
                            threadPoolExecutor,
                            listener,
                            request
                        );
                    }
                });
            } catch (RejectedExecutionException e) {
                // After onDestroy the request is dropped and its listener is never called.
                LOG.debug("Executor has shut down, failed to send out of band request: {}", request);
            }
        }
    }

    private void onConfigUpdate(ClientConfig config) {
        // A knob value always wins over the experiment, and client caching is then left unchanged.
        if (ENABLE_PAGE_PROFILES != null) {
            enabled = ENABLE_PAGE_PROFILES;
        } else {
            Map<String, Experiment> experiments = config.getExperiments();
            // No experiments, no matching experiment, a null treatment, or any treatment other
            // than ON disables lookups and returns before client caching is touched.
            if (experiments == null) {
                LOG.debug("no experiments, disabled");
                enabled = false;
                return;
            }
            Experiment experiment = experiments.get(EXPERIMENT_NAME);
            if (experiment == null || experiment.getTreatment() == null || !TREATMENT_ON.equals(experiment.getTreatment())) {
                LOG.debug("Experiment is null, treatment is null, or treatment is OFF; disabling");
                enabled = false;
                return;
            }
            enabled = true;
            if (experiment.getParams() != null) {
                // Boolean.parseBoolean returns false for a missing parameter, so client caching is
                // on only when the parameter reads true.
                clientCachingEnabled = Boolean.parseBoolean(experiment.getParams().get(PARAM_CLIENT_CACHING));
            }
        }
    }

    /**
     * Determine whether page-profile lookups should be executed.
     * <p/>
     * Lookups require WiFi or enabled site links, a connected network with the screen on,
     * and a healthy cloud proxy.
     */
    private boolean isCloudLookupEnabled() {
        final NetworkInfoCache info = NetworkInfoCache.getInstance();
        // Checks run in order and stop at the first that fails: factory support, then the enabled
        // flag, then network and screen state, then proxy status.
        return AmazonWebKitFactories.getDefaultFactory().getWebKitCapabilities().isSendOutOfBandRequestSupported()
            && enabled
            && (info.isOnWifi() || SiteLinksManager.isEnabled())
            && info.isConnectedWithScreenOn()
            && proxyClient.isCloudEnabled()
            && proxyClient.isSpdyHealthy();
    }

    /**
     * Sends a pageProfileRequest for a prerendered page.
     *
     * @param event the MainFrameRequested event to request a profile for
     */
    public void requestProfileForPrerender(MainFrameRequestedEvent event) {
        // Runs no rules or lookup checks here; sendPageProfileRequest still drops null events,
        // secure URLs and stale page loads.
        sendPageProfileRequest(event, true);
    }

    /**
     * Holds the request context needed once the response arrives: the tab and page load id to
     * detect navigation, and the values copied into PageProfileFetchedEvent.
     */
    private class PageProfileResponseListener extends InstrumentedResponseListener {
        final Tab tab;
        final String requestedUrl, pageLoadId, pageUserAgent;
        final boolean isPageOnCloud;
        final boolean wasPrerendered;

        public PageProfileResponseListener(long startTimeNanos,
                String operation,
                Tab tab,
                String requestedUrl,
                String pageLoadId,
                String pageUserAgent,
                boolean isPageOnCloud,
                boolean wasPrerendered) {
            super(metricsFactory, startTimeNanos, operation);
            this.tab = tab;
            this.requestedUrl = requestedUrl;
            this.pageLoadId = pageLoadId;
            this.pageUserAgent = pageUserAgent;
            this.isPageOnCloud = isPageOnCloud;
            this.wasPrerendered = wasPrerendered;
        }

        @Override
        protected void processOutOfBandResponse(
            Metrics metrics,
            HttpResponseStatus status,
            String responseHeaders,
            byte[] responseBody,
            boolean success) {

            TraceEvents.begin("PageProfileResponseListener#processOutOfBandResponse");
            try {
                // URL and page id are attached for every response. A non-OK or unsuccessful
                // response records nothing beyond these two properties.
                metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), requestedUrl);
                metrics.addProperty(MetricsConstants.PropertyKey.PageId.name(), pageLoadId);
                if (HttpResponseStatus.OK.equals(status) && success) {
                    final long decodeStart = System.nanoTime();
                    TraceEvents.begin("PageProfileManager#decodePageProfileResponse");
                    final PageProfile profile;
                    try {
                        // An exception thrown by the decoder is not caught here; only the trace
                        // section is closed before it propagates. A null result is counted as a
                        // decode failure below.
                        profile = PageProfileUtils.decodePageProfileResponse(responseBody);
                    } finally {
                        TraceEvents.end("PageProfileManager#decodePageProfileResponse");
                    }

                    metrics.addTime(
                        DECODE_TIME,
                        System.nanoTime() - decodeStart,
                        MetricsConstants.NANOSECONDS
                    );

                    if (profile != null) {
                        // These child metrics are closed exactly once: inside the posted runnable
                        // when it runs, or in the catch block when queuing the runnable throws.
                        final Metrics dispatchMetrics = metrics.newMetrics();
                        try {
                            TraceEvents.begin("PageProfileManager#dispatchPageProfileResponse");
                            mainThreadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    TraceEvents.begin("PageProfileManager#post(PageProfileFetchedEvent)");
                                    try {
                                        // Checked again on the Handler thread, because the tab may
                                        // have navigated between sending the request and this
                                        // runnable running; a stale profile only increments
                                        // TabUrlChanged.
                                        if (tab.isSamePageLoad(pageLoadId)) {
                                            LOG.debug("Firing PageProfileFetchedEvent");
                                            tab.getEventManager().post(new PageProfileFetchedEvent(
                                                profile,
                                                pageLoadId,
                                                pageUserAgent,
                                                isPageOnCloud,
                                                wasPrerendered
                                            ));
                                        } else {
                                            LOG.debug("Not firing PageProfileFetchedEvent as URL changed");
                                            dispatchMetrics.addCount(
                                                TAB_URL_CHANGED,
                                                1.0,
                                                Unit.ONE
                                            );
                                        }
                                    } finally {
                                        dispatchMetrics.close();
                                        TraceEvents.end("PageProfileManager#post(PageProfileFetchedEvent)");
                                    }
                                }
                            });
                        } catch (RuntimeException ex) {
                            dispatchMetrics.close();
                            LOG.warn("Unable to enqueue page-profile-fetched event", ex);
                            metrics.addCount(EVENT_DISPATCH_FAILED, 1.0, Unit.ONE);
                        } finally {
                            TraceEvents.end("PageProfileManager#dispatchPageProfileResponse");
                        }
                    } else {
                        metrics.addCount(DECODE_ERROR, 1.0, Unit.ONE);
                        LOG.warn("Page-profile fetch failed");
                    }
                }
            } finally {
                TraceEvents.end("PageProfileResponseListener#processOutOfBandResponse");
            }
        }
    }

    private class ActivityEventListener implements MainFrameRequestedEvent.Listener, UpdatePrerenderPageInfoEvent.Listener {

        @Override
        public void handle(final MainFrameRequestedEvent event) {
            // Slipstream page loads are not processed.
            if (event.isSlipstreamPageLoad()) {
                return;
            }

            TraceEvents.begin("PageProfileManager.ActivityEventListener#handle(MainFrameRequestedEvent)");
            try {
                // No normalization rules have been fetched yet. Cache the event and process it
                // once the normalization rules have been received.
                synchronized (PageProfileManager.this) {
                    // Checked under the monitor the ruleset listener also takes to drain the
                    // cache. That listener assigns the rules before taking the lock, so an event
                    // either sees the rules and is sent directly, or is cached before the drain
                    // and picked up there; none is lost.
                    if (normalizationRules == null) {
                        cachedEvent = event;
                        return;
                    }
                }

                // Events that arrive after rules exist are filtered by isCloudLookupEnabled,
                // unlike the cached event and prerender requests.
                if (!isCloudLookupEnabled()) {
                    return;
                }
                sendPageProfileRequest(event, false);
            } finally {
                TraceEvents.end("PageProfileManager.ActivityEventListener#handle(MainFrameRequestedEvent)");
            }
        }

        @Override
        public void handle(UpdatePrerenderPageInfoEvent event) {
            LOG.debug("Received UpdatePrerenderPageInfoEvent: {}", event);
            // Prerender updates skip both the rules check and isCloudLookupEnabled.
            requestProfileForPrerender(event.getMainFrameRequestedEvent());
        }
    }

    /**
     * Polls for rules and reschedules itself. Without rules, delay stays 0, a request is sent if
     * lookups are enabled, and the next run is 10 seconds later. If rules arrived 5 seconds before
     * a run, delay is 600 - 5 = 595, nothing is sent, and the next run is 595 seconds later. At
     * that point the delay is 0, so a refresh is sent, and this repeats every 10 seconds until new
     * rules reset the timestamp.
     */
    private final Runnable rulesetRequestRunnable = new Runnable() {
        @Override
        public void run() {
            long delay = 0L;
            if (normalizationRules != null) {
                // TimeUnit.convert truncates, so 599.9 elapsed seconds count as 599. The delay
                // then becomes 1, and the next check is pushed out to the 10-second minimum.
                final long timeSinceLast = TimeUnit.SECONDS.convert(
                    System.nanoTime() - normalizationRulesUpdatedNanos,
                    TimeUnit.NANOSECONDS
                );
                delay = Math.max(0L, RULESET_UPDATE_PERIOD_SECONDS - timeSinceLast);
            }
            try {
                if (delay == 0L && isCloudLookupEnabled()) {
                    sendRulesetRequest();
                }
            } catch (Exception e) {
                // Any exception from the send is only logged, so the finally block still
                // reschedules the poll.
                LOG.warn("Unable to refresh normalization rules due to: " + e.getMessage());
            } finally {
                try {
                    // The 10-second floor keeps a zero delay from looping without pause while
                    // rules are missing or a refresh is pending.
                    executor.schedule(this, Math.max(delay, RULESET_UPDATE_INIT_PERIOD_SECONDS), TimeUnit.SECONDS);
                } catch (RejectedExecutionException ree) {
                    // The executor may have been shutdown and the task never run
                }
            }
        }
    };

    private class RulesetResponseListener extends InstrumentedResponseListener {

        public RulesetResponseListener(long startTimeNanos, String operation) {
            super(metricsFactory, startTimeNanos, operation);
        }

        @Override
        protected void processOutOfBandResponse(
            Metrics metrics,
            HttpResponseStatus status,
            String responseHeaders,
            byte[] responseBody,
            boolean success) {

            TraceEvents.begin("PageProfileManager.RulesetResponseListener#processOutOfBandResponse");
            try {
                if (HttpResponseStatus.OK.equals(status) && success) {
                    final long decodeStart = System.nanoTime();
                    // A null result is counted as a decode failure and leaves the previous rules
                    // in place.
                    final URLTransform rules = PageProfileUtils.decodeRulesetResponse(responseBody);
                    metrics.addTime(
                        DECODE_TIME,
                        System.nanoTime() - decodeStart,
                        MetricsConstants.NANOSECONDS
                    );

                    if (rules != null) {
                        // Each successful decode replaces the rules and resets the refresh clock,
                        // so the poll's next delay becomes the full 10 minutes.
                        normalizationRules = new NormalizingSafeURLTransform(rules);
                        normalizationRulesUpdatedNanos = System.nanoTime();
                        // Posted through the Handler executor with the values just assigned.
                        sendNormalizationRulesUpdatedEvent(normalizationRules, normalizationRulesUpdatedNanos);
                        final MainFrameRequestedEvent pendingEvent;
                        // Taken under the monitor shared with the main-frame listener; any event
                        // cached before this point is picked up here.
                        synchronized (PageProfileManager.this) {
                            pendingEvent = cachedEvent;
                            cachedEvent = null;
                        }
                        if (pendingEvent != null) {
                            // The cached event goes directly to sendPageProfileRequest without the
                            // isCloudLookupEnabled check. It is cleared beforehand so it is sent
                            // only once.
                            sendPageProfileRequest(pendingEvent, false);
                        }
                    } else {
                        metrics.addCount(DECODE_ERROR, 1.0, Unit.ONE);
                        LOG.warn("Normalization rules fetch failed");
                    }
                }
            } finally {
                TraceEvents.end("PageProfileManager.RulesetResponseListener#processOutOfBandResponse");
            }
        }

        /**
         * The parameters hide the fields of the same name, so the posted event carries the rules
         * and timestamp passed in, not whatever the fields hold when the runnable runs.
         */
        private void sendNormalizationRulesUpdatedEvent(
            final SafeURLTransform normalizationRules,
            final long normalizationRulesUpdatedNanos) {

            mainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    eventManager.post(new NormalizationRulesUpdatedEvent(
                        normalizationRules,
                        normalizationRulesUpdatedNanos
                    ));
                    LOG.debug("Normalization rules updated and event sent");
                }
            });
        }
    }

}
