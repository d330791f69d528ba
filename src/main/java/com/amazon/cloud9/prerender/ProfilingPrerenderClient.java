/*
 * Decorator that times a prerender's page load and reports it through a metrics builder, while
 * passing its three overridden callbacks on to the wrapped client. The page load id is captured in
 * onBeforeUrlRequest, and a timer and builder tagged with that id are created in onStart. onStop
 * adds the total time and closes the builder, so for one prerender the callbacks must arrive in
 * that order.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.android.webkit.AmazonPrerenderStatus;
import com.amazon.android.webkit.AmazonUrlRequest;

/**
 * Client that adds profiling metrics to the metrics event during the prerender period.
 */
public class ProfilingPrerenderClient extends DecoratedPrerenderClient {
    private final TimerFactory stopWatchFactory;
    private final PrerenderMetricsBuilderFactory metricsBuilderFactory;
    private Timer stopWatch;
    private PrerenderMetricsBuilder metricsBuilder;
    private String pageLoadId;

    public ProfilingPrerenderClient(AmazonPrerenderClient delegateClient, TimerFactory stopWatchFactory,
            PrerenderMetricsBuilderFactory metricsBuilderFactory) {
        super(delegateClient);
        this.stopWatchFactory = stopWatchFactory;
        this.metricsBuilderFactory = metricsBuilderFactory;
    }

    @Override
    public void onBeforeUrlRequest(AmazonPrerenderHandle handle, AmazonUrlRequest request) {
        getDelegate().onBeforeUrlRequest(handle, request);
        pageLoadId = request.getPageLoadId();
    }

    @Override
    public void onStart(AmazonPrerenderHandle handle) {
        // The timer and builder are replaced on each start, and onStop reads both, so onStop
        // relies on onStart having run first for this client.
        stopWatch = stopWatchFactory.createAndStart();
        metricsBuilder = metricsBuilderFactory.createAndStart().addUrl(handle.getUrl())
                .addSource("AmazonPrerenderClient").addPrerenderOperation("pageLoadCallbacks")
                .addPageId(pageLoadId);
        getDelegate().onStart(handle);
    }


    @Override
    public void onStop(AmazonPrerenderHandle handle, AmazonPrerenderStatus status) {
        // The wrapped client is notified before the time is read, so its own stop handling falls
        // inside the total time reported here.
        getDelegate().onStop(handle, status);

        metricsBuilder.addTotalTime("AmazonPrerenderClient", stopWatch.elapsedInNanonseconds())
            .stop()
            .addFinalTimingMetrics()
            .close();
    }
}
