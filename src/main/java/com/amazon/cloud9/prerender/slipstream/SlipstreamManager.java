package com.amazon.cloud9.prerender.slipstream;

import android.view.accessibility.AccessibilityManager;

import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.accelestream.PageProfileUtils;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.android.os.Handlers;
import com.amazon.cloud9.event.CorPfmHasChangedEvent;
import com.amazon.cloud9.event.TabCreatedEvent;
import com.amazon.cloud9.event.TimeZoneChangedEvent;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.net.SafeURLTransform;
import com.amazon.cloud9.pageprofile.IdentitySafeURLTransform;
import com.amazon.cloud9.pageprofile.NormalizationRulesUpdatedEvent;
import com.amazon.cloud9.pageprofile.PageProfile;
import com.amazon.cloud9.prerender.PrerenderClientFactory;
import com.amazon.cloud9.prerender.PrerenderMetricsBuilder;
import com.amazon.cloud9.prerender.PrerenderMetricsBuilderFactory;
import com.amazon.cloud9.prerender.Scheduler;
import com.amazon.cloud9.proxy.endpoint.EndpointDirectorCache;
import com.amazon.cloud9.proxy.endpoint.EndpointDirectorChangedEvent;
import com.amazon.cloud9.proxy.endpoint.ExpiringItem;
import com.amazon.cloud9.proxy.endpoint.model.DiscoveryClient;
import com.amazon.cloud9.slipstream.SlipstreamType;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.google.common.annotations.VisibleForTesting;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manager for determining which requests are suitable for Slipstream. The basic process is:
 * <ol>
 * <li>The list of URLs eligible for slipstreaming is fetched from the server when it expires.
 * <ul>
 * <li>Normally, slipstreaming is always enabled, but it may be disabled by a knob.</li>
 * <li>Slipstreaming must be done over Wi-Fi. There is an in-memory cache of the most recent
 * network state. If the device is on mobile, the URL list is not refreshed and whitelisted URLs
 * are not slipstreamed.</li>
 * <li>The following HTTP request headers disable slipstreaming:
 * <ul>
 * <li><code>Cache-Control: no-cache</code></li>
 * <li><code>x-amazon-slipstream-bypass-request</code></li>
 * </ul>
 * </li>
 * <li>If the user enables accessibility, slipstreaming is disabled.</li>
 * <li>The slipstreaming feature uses an etag to avoid requesting the full URL list if it has not
 * changed. It always requests the list at least once at startup.</li>
 * <li>Normally, after the list expires it is automatically revalidated on demand. However, events
 * available via {@link EventBus} will trigger an asynchronous reload:
 * <ul>
 * <li>Country of Residence (CoR) or Preferred Marketplace (PFM) changes</li>
 * <li>Time zone changes</li>
 * <li>Endpoint director changes</li>
 * </ul>
 * </li>
 * <li>When a new Tab is created, a {@link SlipstreamTabEventListener} is registered for its
 * events.</li>
 * </ul>
 * </li>
 * <li>When a request is prepared, {@link #shouldSlipstream(AmazonUrlRequest)} can be invoked to
 * determine if it is suitable for Slipstream. Requests passed to
 * {@link #markRequestForSlipstream(AmazonUrlRequest, SlipstreamType)} will have headers added
 * which instruct the server to do slipstreaming.</li>
 * </ol>
 */
public class SlipstreamManager {
    private static final Logger LOG = LoggerFactory.getLogger(SlipstreamManager.class);

    /**
     * Read once when the class loads. When true, refreshSync never fetches, so the list keeps its
     * startup TTL of 0 and every request stops at the stale check as NO_SLIPSTREAM.
     */
    private static final Boolean IS_DISABLED_BY_OVERRIDE =
            Knobs.get("cloud9_disable_slipstream", false);

    /**
     * Lifetime of a freshly fetched list: 30 minutes, i.e. 1,800,000 ms.
     */
    private static final long DEFAULT_TTL_MS =
            TimeUnit.MILLISECONDS.convert(30, TimeUnit.MINUTES);

    /**
     * Replaced through setPageProfile and read without a lock. It may be null and is passed to
     * PageProfileUtils as it is.
     */
    @CheckForNull
    private volatile PageProfile pageProfile;

    /**
     * Tracks the slipstream URL list. Initialized at startup with an empty list and revalidated on
     * demand.
     */
    private final ExpiringItem<Set<String>> urlsItem =
            new ExpiringItem<Set<String>>("Slipstream URL list");

    /**
     * Null until the first EndpointDirectorChangedEvent, and until then refreshSync skips every
     * fetch.
     */
    @CheckForNull
    private volatile InetSocketAddress discoveryEndpoint = null;

    /**
     * Etag for slipstream URL list. Tracked so that the server can short-circuit the URL list fetch
     * if nothing has been updated.
     * <p>
     * <em>Synchronized on <code>this</code> to enforce consistent state of
     * {@link SlipstreamManager#etag}
     * and {@link SlipstreamManager#urlsItem}.</em>
     */
    @CheckForNull
    @GuardedBy("this")
    private String etag = null;

    /**
     * Rules for normalizing URLs so that they can match PageProfile data.
     */
    private volatile SafeURLTransform normalizationRules = IdentitySafeURLTransform.INSTANCE;

    private final AccountRegistrationManager accountRegistrationManager;
    private final NetworkInfoCache networkInfoCache;
    private final DiscoveryClient discoveryClient;
    private final EventBus applicationEventBus;
    private final EndpointDirectorCache endpointDirectorCache;
    private final AccessibilityManager accessibilityManager;
    private final Executor executor;
    private final PrerenderMetricsBuilderFactory metricsBuilderFactory;
    private final Scheduler prerenderScheduler;
    private final PrerenderClientFactory prerenderClientFactory;
    /**
     * Page load IDs of every request given to markRequestForSlipstream, whether it was marked or
     * not. The set only grows, has no lock, and the getter hands out this live set.
     */
    private final HashSet<String> slipstreamHistory;

    public SlipstreamManager(AccountRegistrationManager accountRegistrationManager,
            NetworkInfoCache networkInfoCache, DiscoveryClient discoveryClient,
            EventBus eventBus, EndpointDirectorCache endpointDirectorCache,
            AccessibilityManager accessibilityManager, Executor executor,
            PrerenderMetricsBuilderFactory metricsBuilderFactory,
            Scheduler prerenderScheduler,
            PrerenderClientFactory prerenderClientFactory) {
        this.accountRegistrationManager = accountRegistrationManager;
        this.networkInfoCache = networkInfoCache;
        this.discoveryClient = discoveryClient;
        applicationEventBus = eventBus;
        this.endpointDirectorCache = endpointDirectorCache;
        this.accessibilityManager = accessibilityManager;
        this.executor = executor;
        this.metricsBuilderFactory = metricsBuilderFactory;
        this.prerenderScheduler = prerenderScheduler;
        this.prerenderClientFactory = prerenderClientFactory;

        // This listener supplies discoveryEndpoint and the normalization rules; without it no
        // fetch can ever run.
        eventBus.register(new ApplicationEventListener());

        // Starting with an empty set means urlsItem.get() is never null when checking membership.
        urlsItem.set(Collections.<String> emptySet());
        // there is an initial fetch of the URLs at startup
        urlsItem.updateTTL(0);

        slipstreamHistory = new HashSet<String>();
    }

    /**
     * Start a refresh of slipstream URLs to check for updates.
     *
     * @param forceUpdate if set, the URL list will be refetched regardless of its freshness. The
     *            work of fetching the list is done asynchronously on the {@link SlipstreamManager}
     *            executor.
     */
    private void refresh(boolean forceUpdate) {
        // Zeroing the TTL only defeats the freshness check in refreshSync. The knob, registration,
        // network and endpoint checks still apply.
        if (forceUpdate) {
            // pretend that the urlsItem expired now
            urlsItem.updateTTL(0);
        }
        // Fetching is network work, so it runs on the executor rather than on the caller, which
        // may be preparing a request.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                refreshSync();
            }
        });
    }

    /**
     * Fetch slipstream URLs from the server. This method should be called only on the
     * {@link SlipstreamManager} executor. The following actions are performed:
     * <ol>
     * <li>If slipstreaming is disabled by a knob, the refresh is skipped completely.</li>
     * <li>If the URL list is not expired, the refesh is skipped.</li>
     * <li>If the device is not registered, the refresh is skipped.</li>
     * <li>If the network is currently offline or the screen is off, the refresh is skipped.</li>
     * <li>If the app is on the mobile network, the refresh is skipped.</li>
     * <li>If no discovery endpoint is known, the refresh is skipped.</li>
     * <li>If the fetch is successful, a {@link SlipstreamWhitelistUpdatedEvent} will be posted to
     * the application event bus.</li>
     * </ol>
     */
    private void refreshSync() {
        // Cheap local checks run before the network call. Any failed check leaves the list, etag
        // and TTL as they were.
        if (IS_DISABLED_BY_OVERRIDE) {
            LOG.debug("Not refreshing slipstream urls since disabled by knob");
        } else if (urlsItem.isFresh()) {
            LOG.debug("Not refreshing slipstream urls as url list is still fresh");
        } else if (!accountRegistrationManager.isRegistered()) {
            LOG.debug("Not refreshing slipstream urls as device is not registered");
        } else if (!networkInfoCache.isConnectedWithScreenOn()) {
            LOG.debug("Not refreshing slipstream urls as network is disabled or screen off");
        } else if (networkInfoCache.isOnMobile()) {
            LOG.debug("Not refreshing slipstream urls as app is on mobile connection");
        } else {
            // Copied once so the null check and the fetch use the same endpoint, even if an event
            // replaces the field meanwhile.
            InetSocketAddress discoveryEndpoint = this.discoveryEndpoint;
            if (discoveryEndpoint == null) {
                LOG.debug("Not refreshing slipstream urls as no valid discovery endpoint has been found");
            } else {
                DefaultSlipstreamUrlsCallback callback = new DefaultSlipstreamUrlsCallback();
                try {
                    // The stored etag lets the server answer not-modified. It is null until the
                    // first full fetch, which asks for the whole list. The callback is read right
                    // after this returns, so all callbacks must have been delivered by then.
                    discoveryClient.getSlipstreamUrls(discoveryEndpoint, etag, callback);
                    if (callback.isNotModified()) {
                        LOG.debug("Slipstream URL list was not modified for etag {}", etag);
                        urlsItem.updateTTL(DEFAULT_TTL_MS);
                    } else {
                        // Shadows the field. getUrls rethrows an exception reported through
                        // onException, which the catch below logs.
                        String etag = callback.getEtag();
                        Set<String> urls = callback.getUrls();
                        LOG.debug("Slipstream URL list refreshed with {} URLs: {}", urls.size(),
                                urls);
                        // ensure that etag and url list are updated consistently
                        synchronized (this) {
                            this.etag = etag;
                            urlsItem.set(urls);
                            urlsItem.updateTTL(DEFAULT_TTL_MS);
                        }
                        // Posted after the lock is released.
                        sendWhitelistUpdatedEvent(urls);
                    }
                } catch (Exception e) {
                    // Any failure keeps the previous list and etag, and the next stale check
                    // queues another attempt.
                    LOG.warn("Could not refresh slipstream URL list", e);
                }
            }
        }
    }

    /**
     * Check if a {@link AmazonUrlRequest} should be slipstreamed. If the URL list has expired, a
     * refresh will be initiated before checking the URL.
     *
     * @param request the request to check
     * @return true if the request should be slipstreamed
     */
    public boolean shouldSlipstream(AmazonUrlRequest request) {
        return getSlipstreamType(request).shouldSlipstream();
    }

    private void sendWhitelistUpdatedEvent(final Set<String> urls) {
        // The event is posted on the main thread. It is sticky, so subscribers that register later
        // still get the latest list.
        Handlers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                applicationEventBus.postSticky(new SlipstreamWhitelistUpdatedEvent(urls));
                LOG.debug("Slipstream URL whitelist update event posted");
            }
        });
    }

    public SlipstreamType getSlipstreamType(AmazonUrlRequest request) {
        return getSlipstreamType(request.getUrl(),
                request.getPageLoadId(), request.getHeaders());
    }

    /**
     * Order matters: a stale list rejects everything, then comes the raw whitelist lookup, then
     * page-profile prediction. Only whitelisted URLs go through the knob, Wi-Fi, accessibility and
     * header checks; a PREDICTION result skips them.
     */
    private SlipstreamType getSlipstreamType(String url, String pageId, Map<String, String> headers) {
        SlipstreamType slipstreamType;
        // A stale list is not trusted even for URLs it contains, and this request does not wait
        // for the queued refresh.
        if (checkAndRefreshIfUrlListIsStale()) {
            LOG.debug("Not slipstreaming {} since the URL list is stale", url);
            closeMetrics(createBaseMetrics(url, pageId).addUrlListStale());
            slipstreamType = SlipstreamType.NO_SLIPSTREAM;
        } else if (!urlsItem.get().contains(url)) {
            String normalizedUrl = normalizationRules.transform(url);
            LOG.debug("Accelestream normalized URL: {}", normalizedUrl);
            boolean shouldAccelestream = PageProfileUtils.shouldAccelestreamUsingPageProfile(normalizedUrl,
                    headers.get("Referer"), pageProfile);
            if (!shouldAccelestream) {
                LOG.debug("Not slipstreaming {} since url is not whitelisted and should not be Accelestreamed", url);
                slipstreamType = SlipstreamType.NO_SLIPSTREAM;
            } else {
                slipstreamType = SlipstreamType.PREDICTION;
            }
        } else {
            LOG.debug("Url is in the Slipstream whitelist, will be slipstreamed unless disabled");
            if (IS_DISABLED_BY_OVERRIDE) {
                LOG.debug("Not slipstreaming {} since disabled by knob", url);
                slipstreamType = SlipstreamType.NO_SLIPSTREAM;
            } else if (!networkInfoCache.isOnWifi()) {
                LOG.debug("Not slipstreaming {} since device is not on Wi-Fi", url);
                closeMetrics(createBaseMetrics(url, pageId).addNotOnWifi());
                slipstreamType = SlipstreamType.NO_SLIPSTREAM;
            } else if (accessibilityManager.isEnabled()) {
                LOG.debug("Not slipstreaming {} since accessibility is enabled", url);
                closeMetrics(createBaseMetrics(url, pageId).addAccessibility());
                slipstreamType = SlipstreamType.NO_SLIPSTREAM;
            } else {
                String cacheControl = headers.get("Cache-Control");
                // This is a substring match, so a value such as "max-age=0, no-cache" also
                // bypasses.
                if (cacheControl != null && cacheControl.contains("no-cache")) {
                    LOG.debug("Not slipstreaming {} since request is asking for no-cache", url);
                    closeMetrics(createBaseMetrics(url, pageId).addNoCacheHeaders());
                    slipstreamType = SlipstreamType.NO_SLIPSTREAM;
                } else {
                    String bypassHeader = headers.get("x-amazon-slipstream-bypass-request");
                    // The header's presence alone bypasses, whatever its value.
                    // SlipstreamPrerenderClient sends this header when it reloads an unused
                    // prerender.
                    if (bypassHeader != null) {
                        LOG.debug("Not slipstreaming {} since request contained bypass header", url);
                        closeMetrics(createBaseMetrics(url, pageId).addBypassHeaders());
                        slipstreamType = SlipstreamType.NO_SLIPSTREAM;
                    } else {
                        LOG.debug("Should slipstream {}", url);
                        slipstreamType = SlipstreamType.SLIPSTREAM;
                    }
                }
            }
        }
        return slipstreamType;
    }


    public void markRequestForSlipstream(AmazonUrlRequest request,
            SlipstreamType slipstreamType) {
        if (slipstreamType.shouldSlipstream()) {
            LOG.debug("Marking request for {} for slipstream", request.getUrl());
            request.addExtraHeaders(slipstreamType.getHeaders());
        }
        // Recorded even when the type says not to slipstream.
        slipstreamHistory.add(request.getPageLoadId());
    }

    public void setPageProfile(PageProfile pageProfile) {
        this.pageProfile = pageProfile;
    } 

    @VisibleForTesting
    void setUrlListTTL(long ttl) {
        urlsItem.updateTTL(ttl);
    }

    /**
     * Revalidate the URL list if it is stale.
     *
     * @return true if the URL list is stale
     */
    protected boolean checkAndRefreshIfUrlListIsStale() {
        // Each stale check queues a separate refresh task, so a burst of requests can queue
        // several. Later tasks skip at the freshness check once one has stored a fresh list.
        if (!urlsItem.isFresh()) {
            refresh(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Create a base builder for the metrics recorded when a request is not slipstreamed.
     *
     * @param url the URL of the request
     * @param pageId the page load ID of the request
     * @return a new builder decorated with standard slipstream metrics
     */
    @VisibleForTesting
    PrerenderMetricsBuilder createBaseMetrics(String url, String pageId) {
        // Starts a new timed builder on every call. Each one must be closed, normally through
        // closeMetrics.
        return this.metricsBuilderFactory.createAndStart()
                .addPrerenderOperation("Slipstream")
                .addSource("SlipstreamManager")
                .addUrl(url)
                .addPageId(pageId);
    }

    /**
     * Record timing metrics with zero duration and close the {@link PrerenderMetricsBuilder}. This
     * method is called in the cases where a request is not slipstreamed.
     */
    @VisibleForTesting
    void closeMetrics(PrerenderMetricsBuilder metricsBuilder) {
        // Zero duration because the rejected request had no slipstream work to time.
        metricsBuilder.addFinalTimingWithZeroDuration().close();
    }

    public HashSet<String> getSlipstreamHistory() {
        return slipstreamHistory;
    }

    /**
     * A thread-safe implementation of {@link DiscoveryClient.SlipstreamUrlsCallback}.
     */
    @ThreadSafe
    private static class DefaultSlipstreamUrlsCallback implements DiscoveryClient.SlipstreamUrlsCallback {
        private volatile String etag;
        private volatile Set<String> urls;
        private volatile Exception exception;
        private volatile boolean notModified = false;

        public boolean isNotModified() {
            return notModified;
        }

        public String getEtag() {
            return etag;
        }

        /**
         * Returns null if onEtag never ran. A null here makes refreshSync fail on urls.size() and
         * keep the old list.
         */
        public Set<String> getUrls() throws Exception {
            if (exception != null) {
                throw exception;
            } else {
                return urls;
            }
        }

        @Override
        public void onNotModified() {
            notModified = true;
        }

        @Override
        public void onEtag(String etag) {
            // onEtag must come before any onUrl, because it creates the set that onUrl adds to. A
            // second onEtag discards URLs already received.
            this.etag = etag;
            // set up a concurrent hash set that can be updated
            this.urls = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        }

        @Override
        public void onUrl(String accelestreamUrl) {
            urls.add(accelestreamUrl);
        }

        @Override
        public void onException(Exception e) {
            exception = e;
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * A listener for application-level events which cause SlipstreamManager to refresh the URL
     * whitelist or do other work.
     */
    private class ApplicationEventListener
            implements CorPfmHasChangedEvent.Listener, TabCreatedEvent.Listener,
            TimeZoneChangedEvent.Listener, NormalizationRulesUpdatedEvent.Listener,
            EndpointDirectorChangedEvent.Listener {

        /**
         * Create a listener for Tab-wide events so that we can manage slipstream prerenders for a
         * new Tab.
         */
        @Override
        public void handle(TabCreatedEvent event) {
            // One listener per new tab, registered on that tab's own event manager.
            SlipstreamTabEventListener tabEventListener = new SlipstreamTabEventListener(event.getTab(),
                    SlipstreamManager.this, prerenderScheduler, metricsBuilderFactory,
                    prerenderClientFactory, event.getEventManager());
            event.getEventManager().register(tabEventListener);
        }

        @Override
        public void onTimeZoneChanged() {
            LOG.debug("Refreshing Slipstream URL list because time zone changed.");
            refresh(true);
        }

        @Override
        public void onCorPfmChanged() {
            LOG.debug("Refreshing Slipstream URL list because CoR changed.");
            refresh(true);
        }

        @Override
        public void handle(NormalizationRulesUpdatedEvent event) {
            // Takes effect from the next getSlipstreamType call; decisions already made are not
            // redone.
            normalizationRules = event.getNormalizationRules();
        }

        @Override
        public void onEndpointDirectorChanged() {
            String newRegion = endpointDirectorCache.getDirectorRegion();
            LOG.debug("Refreshing Slipstream URL list because region changed to {}.", newRegion);
            // Stored before the refresh so that the queued refreshSync reads the new endpoint.
            discoveryEndpoint = endpointDirectorCache.getDirectorAddress();
            refresh(true);
        }
    }
}
