/*
 * Watches URLs about to load and, while either Bing experiment is on, reports Bing home-page and
 * search-result metrics and may reload a subsequent search with a partner code added.
 * maybeInterceptUrl classifies the URL through BingUrl and records whether the last first search
 * carried a partner code. When a code must be added, it posts a reload on the tab held by a
 * TabUrlLoader and returns true. The reporter's last known search entrypoint is shared state that
 * entrypoint searches update and every metric name reads.
 */
package com.amazon.slate.browser;

import android.os.Handler;

import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.bing.BingUrl;
import com.amazon.slate.browser.bing.BingUrlMetricReporter;
import com.amazon.slate.metrics.MetricReporter;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;

/**
 * Intercepts Bing search requests to inject a partner code if it is not already present, and
 * reports Bing search metrics.
 */
public class BingSearchUrlInterceptor implements UrlInterceptor {

    /**
     * Loads urls on behalf of the interceptor.
     */
    public interface UrlLoader {}

    /**
     * Must be a TabUrlLoader, because the reload path casts it to reach the tab.
     */
    public final UrlLoader mUrlLoader;

    public final BingUrlMetricReporter mBingUrlMetricReporter;

    // Whether the last first search carried a partner code. Subsequent searches may get the
    // partner code injected if partner codes for subsequent searches are turned on by experiment.
    public boolean mLastKnownSearchEntrypointIsFromAmazon;

    public BingSearchUrlInterceptor(
            UrlLoader urlLoader
            ,BingUrlMetricReporter metricReporter) {
        mUrlLoader = urlLoader;
        mBingUrlMetricReporter = metricReporter;
        mLastKnownSearchEntrypointIsFromAmazon = false;
    }

    /**
     * Read on every call, so behaviour follows the current experiment assignments.
     */
    public final boolean atLeastOneExperimentEnabled() {
        return Experiments.isTreatment("BingAuditingMetrics", "On")
                || Experiments.isTreatment("PartnerCodesOnSubsequentSearch", "On");
    }

    @Override
    public boolean maybeInterceptUrl(String url) {
        // With both experiments off, nothing is parsed or reported and the URL is never
        // intercepted.
        if (url == null || !atLeastOneExperimentEnabled()) {
            return false;
        }

        BingUrl bingUrl = BingUrl.from(url);

        // Home-page visits are only reported, labelled with the last known entrypoint, and never
        // intercepted.
        if (bingUrl.isTheHomePage()) {
            if (atLeastOneExperimentEnabled()) {
                if (bingUrl.isTheHomePage()) {
                    mBingUrlMetricReporter.emitMetric(MetricReporter.joinMetricNameComponents("BingSearch",
                            bingUrl.getMetricsLabel(), mBingUrlMetricReporter.mLastKnownSearchEntrypoint));
                }
            }

            return false;
        } else if (!bingUrl.isASearchResultsPage()) {
            return false;
        }

        // bingUrl.isASearchResultsPage() == true
        boolean retryWithPartnerCode = false;

        // Only first searches write the flag, and subsequent searches read it. For example, a
        // first search with a partner code sets it true. A later subsequent search without a code,
        // with the experiment on, is then retried with the code.
        if (bingUrl.isASubsequentSearch()) {
            boolean isExperimentOn = Experiments.isTreatment("PartnerCodesOnSubsequentSearch", "On");
            if (isExperimentOn
                    && mLastKnownSearchEntrypointIsFromAmazon
                    && !bingUrl.hasPartnerCode()) {
                retryWithPartnerCode = true;
            }
        } else /* is a first search*/ {
            mLastKnownSearchEntrypointIsFromAmazon = bingUrl.hasPartnerCode();
        }

        if (retryWithPartnerCode) {
            bingUrl.setPartnerCode();
            mBingUrlMetricReporter.emitMetric(MetricReporter.joinMetricNameComponents("BingSearch",
                    "PartnerCodeInjected"));

            String urlWithPartnerCode = bingUrl.getUrlString();
            // The cast throws ClassCastException if the loader is any other UrlLoader.
            Tab tab = ((TabUrlLoader) mUrlLoader).mTab;
            // Load the url on a later pass of the message loop.
            new Handler().post(() -> tab.loadUrl(new LoadUrlParams(urlWithPartnerCode, PageTransition.LINK)));
            // Returning true marks this navigation as intercepted. The posted task later loads the
            // code-bearing URL. new Handler() needs a thread with a Looper.
            return true;
        }

        if (atLeastOneExperimentEnabled()) {
            if (bingUrl.isASearchResultsPage()) {
                if (bingUrl.isASearchEntrypoint()) {
                    // An entrypoint search stores its form code, which then labels this and later
                    // metrics, including home-page ones.
                    mBingUrlMetricReporter.mLastKnownSearchEntrypoint = bingUrl.getFormCode();
                }
                mBingUrlMetricReporter.emitMetric(MetricReporter.joinMetricNameComponents("BingSearch",
                        bingUrl.getMetricsLabel(),
                        bingUrl.hasPartnerCode() ? "WithPartnerCode" : "WithoutPartnerCode",
                        mBingUrlMetricReporter.mLastKnownSearchEntrypoint));
            }
        }

        return false;
    }
}
