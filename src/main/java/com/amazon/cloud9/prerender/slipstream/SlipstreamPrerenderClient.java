package com.amazon.cloud9.prerender.slipstream;

import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.android.webkit.AmazonPrerenderManager;
import com.amazon.android.webkit.AmazonPrerenderStatus;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.prerender.PrerenderMetricsBuilder;
import com.amazon.cloud9.prerender.PrerenderMetricsBuilderFactory;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for Slipstream prerendering. This class handles prerender for requests to Slipstream URLs.
 * It attempts a force swap-in when a page is finished rendering. It also handles the case when
 * navigation to another page occurs before it has been able to swap in the prerendered version of
 * the page.
 */
public class SlipstreamPrerenderClient extends AmazonPrerenderClient {
    private static final Logger LOG = LoggerFactory.getLogger(SlipstreamPrerenderClient.class);

    /**
     * SlipstreamManager treats this header's presence as a bypass, so the reload in onStop is not
     * slipstreamed again.
     */
    private static final Map<String, String> BYPASS_HEADER_MAP =
            ImmutableMap.of("x-amazon-slipstream-bypass-request",
                            "true");

    /**
     * The builder for metrics related to this prerender. Created on <code>onStart()</code> and
     * closed on <code>onStop()</code>.
     */
    private PrerenderMetricsBuilder builder;

    /**
     * Flag specifying if there was a failure during swap-in to ensure we don't double count failure
     * for cases where swap-in fails and then onStop is called.
     */
    private boolean swapInFailure = false;

    /**
     * The web view the prerender is swapped into, used to check whether the user navigated away.
     */
    private final AmazonWebView webView;

    /**
     * A factory that creates the builder used to collect metrics during the prerender operation.
     */
    private final PrerenderMetricsBuilderFactory factory;

    /**
     * The {@link Tab} holding the page being prerendered.
     */
    private final Tab tab;

    /**
     * Prerender manager used for swap-in.
     */
    private final AmazonPrerenderManager prerenderManager;

    /**
     * Page ID associated with this prerender.
     */
    private final String pageId;

    /**
     * Create a prerender client for a Slipstream prerender.
     *
     * @param factory metric builder factory used to time the prerender operation
     * @param webView the web view associated with the prerender.
     * @param tab the tab on which the page is reloaded if the prerender is not used
     * @param prerenderManager a prerender manager for use in swap-in
     * @param pageId the ID of the associated prerender operation
     */
    public SlipstreamPrerenderClient(PrerenderMetricsBuilderFactory factory, AmazonWebView webView,
            Tab tab, AmazonPrerenderManager prerenderManager, String pageId) {
        super();
        this.webView = webView;
        this.factory = factory;
        this.tab = tab;
        this.prerenderManager = prerenderManager;
        this.pageId = pageId;
    }

    /**
     * Records success once the prerendered page has been swapped in.
     */
    @Override
    public void onSwappedIn(AmazonPrerenderHandle preloadHandle, AmazonWebView view) {
        LOG.debug("Prerender for Slipstream of {} swapped in", preloadHandle.getUrl());
        // Assumes onStart already created the builder.
        this.builder.addSuccess();
    }

    /**
     * Attempt to do a swap-in when the page has been prerendered to a final state.
     */
    @Override
    public void onPrerenderStopLoading(AmazonPrerenderHandle preloadHandle) {
        // Used only in the log message below.
        String currentUrl = webView.getUrl();
        String prerenderedUrl = preloadHandle.getUrl();
        LOG.debug("Prerender for Slipstream of {} finished", prerenderedUrl);
        // Swap in only while the web view still shows the prerendered URL.
        if (hasNotNavigatedAway(prerenderedUrl)) {
            boolean swapInSucceeded;
            try {
                // A thrown RuntimeException counts as a failed swap-in, so the same cleanup runs.
                swapInSucceeded = prerenderManager.swapInPrerender(webView, preloadHandle);
            } catch (RuntimeException e) {
                swapInSucceeded = false;
                LOG.error("Failure when attempting to force swap in a slipstream prerender for {}",
                        prerenderedUrl, e);
            }
            if (!swapInSucceeded) {
                LOG.debug("Prerender for Slipstream of {} failed to swap in.  Reloading page",
                        prerenderedUrl);
                // Set before counting the failure so that onStop does not add a second one.
                swapInFailure = true;
                this.builder.addSwapFailure()
                        .addFailure();
                try {
                    // Errors while cancelling are logged and swallowed so this callback always
                    // returns normally.
                    preloadHandle.cancelPrerender();
                } catch (IllegalStateException e) {
                    LOG.error("Failure when cancelling a failed force swap-in of a slipstream" +
                            " prerender for {}", prerenderedUrl, e);
                }
            }
        } else {
            LOG.debug("Not swapping in Slipstream prerender for {} as user has already navigated to {}",
                    prerenderedUrl, currentUrl);
            try {
                preloadHandle.cancelPrerender();
            } catch (IllegalStateException e) {
                LOG.error("Failure when cancelling a slipstream prerender for {} after user navigated away",
                        prerenderedUrl, e);
            }
        }
    }

    /**
     * Create and record the initial metrics for the prerender.
     */
    @Override
    public void onStart(AmazonPrerenderHandle handle) {
        String url = handle.getUrl();
        builder = this.factory.createAndStart()
            .addPrerenderOperation("SlipstreamPrerender")
            .addSource("AmazonPrerenderClient")
            .addUrl(url)
            .addPageId(pageId);
        LOG.debug("Prerender for Slipstream of {} started", url);
    }

    /**
     * Handle the end of a prerender operation. If the prerender was not used and the user is still
     * on the prerendered URL, the page is reloaded on the {@link Tab} with the bypass header. If
     * the user has navigated away, the page is not reloaded. The metrics are closed in all cases.
     */
    @Override
    public void onStop(AmazonPrerenderHandle handle, AmazonPrerenderStatus status) {
        // A used prerender adds nothing more, but the metrics are still closed below.
        if (AmazonPrerenderStatus.FINAL_STATUS_USED != status) {
            String prerenderUrl = handle.getUrl();
            LOG.debug("Prerender for Slipstream of {} destroyed with code {} without being used",
                    prerenderUrl, status.getStatusCode());
            this.builder.addUnused();
            if (hasNotNavigatedAway(prerenderUrl)) {
                // A swap-in failure was already counted in onPrerenderStopLoading.
                if (!swapInFailure) {
                    this.builder.addFailure();
                }
                LOG.debug("Reloading page for {}", prerenderUrl);
                // Reloads with the bypass header so the page is fetched normally instead of being
                // slipstreamed again.
                tab.loadUrl(prerenderUrl, BYPASS_HEADER_MAP);
            } else {
                this.builder.addNavigatedAway();
            }
        }
        // Runs for every status, so onStop must be called once per prerender, after onStart.
        this.builder.stop().addFinalTimingMetrics().close();
    }

    /**
     * Check whether the URL of the prerendered page matches the URL of the current page on the
     * {@link AmazonWebView}. Returns false if the user has navigated to another page.
     */
    private boolean hasNotNavigatedAway(String prerenderUrl) {
        // Exact string comparison: any difference, such as a fragment, counts as navigated away,
        // and a null web view URL gives false.
        return prerenderUrl.equals(webView.getUrl());
    }
}
