/*
 * Tracks timing metrics for one title bar suggestion prerender across its lifecycle callbacks.
 * onStart creates and starts the metrics builder that every other callback uses, so it must run
 * before them. onPrerenderStopLoading marks the load complete and records prerender timing, and
 * onSwappedIn clears the manager's stored suggestion and marks the prerender as used. onStop
 * records a zero-duration final timing if loading never completed, then closes the builder.
 */
package com.amazon.cloud9.prerender.titlebarsuggestion;

import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.android.webkit.AmazonPrerenderStatus;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.prerender.PrerenderMetricsBuilder;
import com.amazon.cloud9.prerender.PrerenderMetricsBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TitleBarSuggestionPrerenderClient for Prerender the top suggestion on the title bar.
 * 
 */
public class TitleBarSuggestionPrerenderClient extends AmazonPrerenderClient {

    private static final String AMAZON_PRERENDER_CLIENT_SOURCE = "AmazonPrerenderClient";
    private static final String TITLE_BAR_SUGGESTION_PRERENDER_OPERATION = "TitleBarSuggestionPrerender";
    private static final Logger LOG = LoggerFactory.getLogger(TitleBarSuggestionPrerenderClient.class);

    private final PrerenderMetricsBuilderFactory factory;
    private final TitleBarSuggestionManager titlebarSuggestionManager;
    /**
     * Set when the page finishes loading; onStop reads it to know whether timing was already
     * recorded.
     */
    private boolean prerenderComplete;
    /**
     * Assigned in onStart and null until then; the other callbacks dereference it.
     */
    private PrerenderMetricsBuilder metricsBuilder;

    /**
     * @param factory for construction of metrics builder
     * @param titlebarSuggestionManager needed to reset top suggestion from the titleBarSuggestionManager
     */
    public TitleBarSuggestionPrerenderClient(
            final PrerenderMetricsBuilderFactory factory,
            final TitleBarSuggestionManager titlebarSuggestionManager
    ) {
        this.factory = factory;
        this.titlebarSuggestionManager = titlebarSuggestionManager;
    }

    /* (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonPrerenderClient#onPrerenderStopLoading(com.amazon.android.webkit.AmazonPrerenderHandle)
     */
    @Override
    public void onPrerenderStopLoading(final AmazonPrerenderHandle handle) {
        LOG.debug("URL Bar Prerender finished loading page for url: {}", handle.getUrl());
        prerenderComplete = true;
        metricsBuilder.stop().addPrerenderTiming();
    }

    /* (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonPrerenderClient#onSwappedIn(com.amazon.android.webkit.AmazonPrerenderHandle, com.amazon.android.webkit.AmazonWebView)
     */
    @Override
    public void onSwappedIn(final AmazonPrerenderHandle handle, final AmazonWebView child) {
        // Clearing the stored suggestion lets the manager prerender the same URL again later,
        // because handleUrlBarSuggestion skips any suggestion equal to the stored one.
        titlebarSuggestionManager.resetTitleBarUrlSuggestions();
        LOG.debug("URL Bar Prerender swapped in for url: {}", handle.getUrl());
        metricsBuilder.addPrerenderUsed();
    }

    /* (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonPrerenderClient#onStart(com.amazon.android.webkit.AmazonPrerenderHandle)
     */
    @Override
    public void onStart(final AmazonPrerenderHandle handle) {
        final String url = handle.getUrl();
        LOG.debug("URL Bar Prerender started for url: {}", url);
        // Each onStart replaces the builder, so one client instance tracks metrics only for its
        // most recent start.
        this.metricsBuilder = factory.createAndStart()
                .addPrerenderOperation(TITLE_BAR_SUGGESTION_PRERENDER_OPERATION)
                .addSource(AMAZON_PRERENDER_CLIENT_SOURCE)
                .addUrl(url);
    }

    /* (non-Javadoc)
     * @see com.amazon.android.webkit.AmazonPrerenderClient#onStop(com.amazon.android.webkit.AmazonPrerenderHandle, com.amazon.android.webkit.AmazonPrerenderStatus)
     */
    @Override
    public void onStop(final AmazonPrerenderHandle handle, final AmazonPrerenderStatus status) {
        final String url = handle.getUrl();
        // A stop before loading finished gets a zero-duration final timing; a completed load
        // already recorded its timing in onPrerenderStopLoading.
        if (!prerenderComplete) {
            LOG.debug("URL Bar Prerender rendering was not completed for url: {}, with status: {}", url, status);
            this.metricsBuilder.stop()
                .addFinalTimingWithZeroDuration();
        }
        // The builder is closed on every stop, whether or not the load completed.
        this.metricsBuilder.close();
    }


}
