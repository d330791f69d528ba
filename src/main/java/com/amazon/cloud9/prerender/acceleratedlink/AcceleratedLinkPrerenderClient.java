/*
 * Prerender client for accelerated links that records how a predicted-page prerender fared and
 * keeps the shared set of ready prerenders current. onStart creates the metrics builder, and
 * onPrerenderStopLoading marks the URL ready and starts a timer. onSwappedIn records the link's
 * age, and onStop closes the metrics and drops the URL from the set. Every callback after
 * onBeforeUrlRequest uses the builder made in onStart, so onStart must come first.
 */
package com.amazon.cloud9.prerender.acceleratedlink;

import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.android.webkit.AmazonPrerenderStatus;
import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.pageprofile.NextPagePrediction;
import com.amazon.cloud9.prerender.PrerenderMetricsBuilder;
import com.amazon.cloud9.prerender.PrerenderMetricsBuilderFactory;
import com.amazon.cloud9.prerender.Timer;
import com.amazon.cloud9.prerender.TimerFactory;
import com.google.common.annotations.VisibleForTesting;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AcceleratedLinkPrerenderClient extends AmazonPrerenderClient {

    private static final Logger LOG = LoggerFactory.getLogger(AcceleratedLinkPrerenderClient.class);

    private final WebViewSettings webViewSettings;
    private final PrerenderMetricsBuilderFactory metricsBuilderFactory;
    private final NextPagePrediction nextPagePrediction;
    /**
     * Stored as passed in, not copied, so changes made here show through every other reference to
     * the same set.
     */
    private final Set<String> availablePrerenders;
    private PrerenderMetricsBuilder metricBuilder;
    private final TimerFactory timerFactory;
    /**
     * Started when loading finishes, so it measures how long a ready prerender waits before it is
     * swapped in.
     */
    private Timer stopWatch;
    /**
     * True once loading finished; it gates the link-age metric at swap and the zero-duration
     * timing at stop.
     */
    private boolean prerenderComplete;
    private final String sourceUrl;
    private String requestedPageLoadId = "";

    public AcceleratedLinkPrerenderClient(PrerenderMetricsBuilderFactory factory,
            TimerFactory timerFactory, WebViewSettings webViewSettings,
            NextPagePrediction nextPagePrediction, Set<String> availablePrerenders,
            String sourceUrl) {
        metricsBuilderFactory = factory;
        this.timerFactory = timerFactory;
        this.webViewSettings = webViewSettings;
        this.nextPagePrediction = nextPagePrediction;
        this.availablePrerenders = availablePrerenders;
        this.sourceUrl = sourceUrl;
    }

    @Override
    public void onBeforeUrlRequest(AmazonPrerenderHandle handle, AmazonUrlRequest request) {
        requestedPageLoadId = request.getPageLoadId();
    }

    @Override
    public void onPrerenderStopLoading(AmazonPrerenderHandle handle) {
        String url = handle.getUrl();
        LOG.debug("Accelerated Link page prerendering completed for url: {}", url);
        // The URL is marked available before any metrics are recorded and stays in the set until
        // onStop removes it.
        availablePrerenders.add(url);

        stopWatch = timerFactory.createAndStart();
        prerenderComplete = true;
        metricBuilder.addPrerenderFinished();
        // Secure-connection metrics are added only when proxying is enabled in the web view
        // settings.
        if (webViewSettings.useCloud9Proxy()) {
            final boolean isSSL = webViewSettings.useCloud9ProxySecureConnection();
            metricBuilder.addSecureSpdyMetrics(isSSL);
        }
        metricBuilder.stop().addPrerenderTiming();
    }

    @Override
    public void onSwappedIn(AmazonPrerenderHandle handle, AmazonWebView webView) {
        String url = handle.getUrl();
        LOG.debug("Accelerated Link prerender swapped in for url: {}", url);
        // A swap-in counts the prediction as accurate and attaches the page load id captured from
        // the last URL request.
        metricBuilder.addPrerenderPredictionAccurate().addPageId(requestedPageLoadId);
        // A swap before loading finished records no display or link age, because the timer does
        // not exist yet.
        if (prerenderComplete) {
            long linkAgeInNanoseconds = stopWatch.elapsedInNanonseconds();
            metricBuilder.addPrerenderDisplayed().addLinkAge(linkAgeInNanoseconds);
        }
    }

    @Override
    public void onStart(AmazonPrerenderHandle handle) {
        String url = handle.getUrl();
        LOG.debug("Accelerated Link prerender started for url: {}", url);

        metricBuilder = metricsBuilderFactory.createAndStart()
            .addPrerenderOperation("AcceleratedLinkPrerender")
            .addSource("AmazonPrerenderClient")
            .addUrl(url)
            .addReferer(sourceUrl);

        // With no prediction, neither the hit probability nor the prerender-started marker is
        // recorded.
        if (nextPagePrediction != null) {
            metricBuilder.addNextPageHitProbability(nextPagePrediction.getHitProbability())
                .addPrerenderStarted();
        }
    }

    @Override
    public void onStop(AmazonPrerenderHandle handle, AmazonPrerenderStatus status) {
        String url = handle.getUrl();
        final boolean prerenderUsed = (AmazonPrerenderStatus.FINAL_STATUS_USED == status);
        metricBuilder.addPredictionHit(!prerenderUsed).addPredictionMiss(prerenderUsed ? false
                                                                                       : true);

        // An unfinished prerender never stopped the builder in onPrerenderStopLoading, so it is
        // stopped here with zero-duration final timing.
        if (!prerenderComplete) {
            LOG.debug("Accelerated Link prerender did not complete rendering for url: {}, " +
                      "with status: {}", url, status);
            metricBuilder.stop().addFinalTimingWithZeroDuration();
        }
        metricBuilder.close();
        // The URL is removed on every stop, whether or not the prerender was used or completed.
        availablePrerenders.remove(url);
    }

    @VisibleForTesting
    String getRequestedPageLoadId() {
        return requestedPageLoadId;
    }

}
