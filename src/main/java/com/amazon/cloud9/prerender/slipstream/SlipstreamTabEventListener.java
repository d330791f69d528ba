/*
 * Runs a slipstream prerender of the main-frame page a tab is requesting, and cancels it when the
 * tab reloads or closes. A main-frame request that carries the slipstream request header cancels
 * any earlier prerender and schedules a new one through the scheduler. The returned request is
 * kept in a single field, which the reload and closing handlers cancel and clear. A reload that
 * arrives while that prerender's handle has not finished loading also records a reload metric
 * before cancelling. Page profiles fetched for the tab are passed on to the shared slipstream
 * manager.
 */
package com.amazon.cloud9.prerender.slipstream;

import com.amazon.android.webkit.AmazonPageTransitionTypes;
import com.amazon.android.webkit.AmazonPrerenderAttributes;
import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.cloud9.StricterMode;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.event.MainFrameRequestedEvent;
import com.amazon.cloud9.event.PageProfileFetchedEvent;
import com.amazon.cloud9.event.TabClosingEvent;
import com.amazon.cloud9.event.TabReloadEvent;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.pageprofile.PageProfile;
import com.amazon.cloud9.prerender.PrerenderClientFactory;
import com.amazon.cloud9.prerender.PrerenderMetricsBuilder;
import com.amazon.cloud9.prerender.PrerenderMetricsBuilderFactory;
import com.amazon.cloud9.prerender.PrerenderOrigin;
import com.amazon.cloud9.prerender.PrerenderRequest;
import com.amazon.cloud9.prerender.Scheduler;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SlipstreamTabEventListener implements
        MainFrameRequestedEvent.Listener,
        PageProfileFetchedEvent.Listener,
        TabClosingEvent.Listener,
        TabReloadEvent.Listener {

    private static final Logger LOG = LoggerFactory.getLogger(SlipstreamTabEventListener.class);

    /**
     * Extra headers sent with every slipstream prerender load through prerenderAttributes; as an
     * ImmutableMap it cannot be changed and is shared by all instances.
     */
    private static final Map<String, String> BYPASS_HEADER_MAP =
            ImmutableMap.of("x-amazon-slipstream-bypass-request", "true");

    /**
     * Request from the latest successful schedule call. It is null when none has been scheduled,
     * after cancellation, or when scheduling threw, because the cancel step has already cleared it
     * by then.
     */
    @VisibleForTesting
    @CheckForNull
    PrerenderRequest prerenderRequest;

    private final Tab tab;
    private final SlipstreamManager slipstreamManager;
    private final Scheduler prerenderScheduler;
    private final PrerenderMetricsBuilderFactory prerenderMetricsBuilderFactory;
    private final PrerenderClientFactory prerenderClientFactory;
    private final EventBus eventBus;

    public SlipstreamTabEventListener(final Tab tab, final SlipstreamManager slipstreamManager,
            final Scheduler prerenderScheduler, final PrerenderMetricsBuilderFactory prerenderMetricsBuilderFactory,
            final PrerenderClientFactory prerenderClientFactory, final EventBus eventBus) {
        this.tab = tab;
        this.slipstreamManager = slipstreamManager;
        this.prerenderScheduler = prerenderScheduler;
        this.prerenderMetricsBuilderFactory = prerenderMetricsBuilderFactory;
        this.prerenderClientFactory = prerenderClientFactory;
        this.eventBus = eventBus;
    }


    /* (non-Javadoc)
     * @see com.amazon.cloud9.event.MainFrameRequestedEvent.Listener#handle(com.amazon.cloud9.event.MainFrameRequestedEvent)
     */
    @Override
    public void handle(final MainFrameRequestedEvent event) {
        StricterMode.expectMainThread();
        if (shouldSlipstream(event)) {
            // Only one prerender is tracked per tab, so the previous one is cancelled before the
            // field is overwritten; otherwise this listener would lose its only reference for
            // cancelling it.
            cancelAnyExistingPrerenderRequest();
            // The Referer of the main-frame request is carried into the prerender attributes, so
            // the prerendered load sends the same referrer.
            final String referer = event.getHeaders().get("Referer");
            final AmazonPrerenderClient client =
                    prerenderClientFactory.createSlipstreamClient(event.getWebView(),
                            tab, event.getPageLoadId(), eventBus);

            // Any exception from scheduling is logged and swallowed so main-frame handling carries
            // on; prerenderRequest then stays null.
            try {
                prerenderRequest = prerenderScheduler.schedule(
                        event.getWebView(), client, PrerenderOrigin.SLIPSTREAM,
                        event.getPageUrl(), prerenderAttributes(referer));
            } catch (Exception e) {
                //Slipstream prerender request failed, Log the error and continue
                LOG.error("Failed to schedule slipstream prerender", e);
            }
        }
    }

    @Override
    public void handle(final TabReloadEvent event) {
        StricterMode.expectMainThread();
        try {
            // A metric is recorded only when a tracked prerender has a handle that has not
            // finished loading, meaning the reload cut short a slipstream load in progress.
            if (prerenderRequest != null) {
                final AmazonPrerenderHandle handle = prerenderRequest.getHandle();
                if (handle != null && !handle.isFinishedLoading()) {
                    PrerenderMetricsBuilder metricsBuilder = prerenderMetricsBuilderFactory
                            .createAndStart()
                            .addPrerenderOperation("Slipstream")
                            .addSource("SlipstreamTabEventListener")
                            .addReloadTriggered();
                    // The event and its tab are null-checked, so the URL and page-load id are
                    // added only when present; the metric is still stopped and closed without
                    // them.
                    if (event != null && event.getTab() != null) {
                        if (event.getTab().getUrl() != null) {
                            metricsBuilder.addUrl(event.getTab().getUrl());
                        }
                        if (event.getTab().getPageLoadId() != null) {
                            metricsBuilder.addPageId(event.getTab().getPageLoadId());
                        }
                    }
                    metricsBuilder.stop()
                        .addFinalTimingMetrics()
                        .close();
                }
            }
        } catch (IllegalStateException e) {
            //Nothing to mark the metrics with
        }
        // Cancellation runs after the metric block whether or not that block threw
        // IllegalStateException, so a reload drops the tracked prerender.
        cancelAnyExistingPrerenderRequest();
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.event.PageProfileFetchedEvent.Listener#handle(com.amazon.cloud9.event.PageProfileFetchedEvent)
     */
    @Override
    public void handle(final PageProfileFetchedEvent event) {
        final PageProfile pageProfile = event.getPageProfile();
        // The profile is stored on the shared SlipstreamManager, not on this listener; the log
        // line dereferences it, so the event must carry a non-null profile.
        slipstreamManager.setPageProfile(pageProfile);
        LOG.debug("Page profile used for Accelestream received for {}", pageProfile.getLookupUrl());
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.event.TabClosingEvent.Listener#handle(com.amazon.cloud9.event.TabClosingEvent)
     */
    @Override
    public void handle(final TabClosingEvent event) {
        LOG.debug("Tab closing");
        // Closing the tab cancels and clears any tracked prerender. Unlike the other two tab
        // handlers, this one does not assert the main thread.
        cancelAnyExistingPrerenderRequest();
    }

    @VisibleForTesting
    protected AmazonPrerenderAttributes prerenderAttributes(String referer) {
        // Keeps zoom and scroll, scrubs intermediate history, tags the load with the slipstream
        // transition type and origin name, and adds the bypass header.
        return new AmazonPrerenderAttributes.Builder()
            .maintainZoomAndScroll(true)
            .scrubIntermediateHistory(true)
            .pageTransitionType(AmazonPageTransitionTypes.PAGE_TRANSITION_SLIPSTREAM)
            .referer(referer)
            .extraHeaders(BYPASS_HEADER_MAP)
            .prerenderOrigin(PrerenderOrigin.SLIPSTREAM.name())
            .build();
    }

    @VisibleForTesting
    protected boolean shouldSlipstream(final MainFrameRequestedEvent event) {
        final String url = event.getPageUrl();
        // Only the presence of this key in the extra headers matters, not its value. The Referer,
        // by contrast, is read from getHeaders.
        if (!event.getExtraHeaders().containsKey("x-amazon-slipstream-request")) {
            LOG.debug("Not starting Slipstream prerender for {} as Slipstream was not requested", url);
            return false;
        }

        return true;
    }

    @VisibleForTesting
    protected void cancelAnyExistingPrerenderRequest() {
        // The finally block clears the field even on the IllegalStateException path that returns
        // early, so a request whose cancel throws is dropped, not retried; a null field makes this
        // call a no-op.
        if (prerenderRequest != null) {
            try {
                LOG.debug("Cancelling prerender request: {}", prerenderRequest);
                prerenderRequest.cancel();
            } catch (IllegalStateException e) {
                return;
            } finally {
                prerenderRequest = null;
            }
        }
    }

}
