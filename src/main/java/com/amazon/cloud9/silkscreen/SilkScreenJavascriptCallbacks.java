package com.amazon.cloud9.silkscreen;

import android.webkit.JavascriptInterface;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.event.TabSilkScreenFlashDetectedEvent;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.NullMetricsFactory;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNullableByDefault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SilkScreenJavascriptCallbacks {

    public static final String NAME = "com_amazon_cloud9_silkscreen_callbacks";

    private static final Logger log = LoggerFactory.getLogger(SilkScreenJavascriptCallbacks.class);

    private final BrowserActivity activity;
    private final Tab tab;

    /**
     * The id of the page load whose SilkScreen detection results are actually displayed to the
     * user at any given time.
     */
    private volatile String visiblePageLoadId;

    /**
     * Used to time the execution of the JavaScript detection
     */
    @Nullable
    private volatile Metrics executionTimeMetrics;

    public SilkScreenJavascriptCallbacks(BrowserActivity activity, Tab tab) {
        this.activity = activity;
        this.tab = tab;
    }

    /**
     * Set the id of the page load whose SilkScreen detection results are actually displayed to
     * the user at any given time.
     */
    public void setVisiblePageLoadId(String visiblePageLoadId) {
        this.visiblePageLoadId = visiblePageLoadId;
    }

    @JavascriptInterface
    public void openViewForElement(@CheckForNull final String targetElementJson) {
        // Calls from any page load other than the visible one are ignored.
        if (!tab.isSamePageLoad(visiblePageLoadId)) {
            return;
        }

        log.info("SilkScreen view opened by page.");
        if (log.isDebugEnabled() && targetElementJson != null) {
            log.debug("SilkScreen view opened by page for element " + targetElementJson);
        }
        if (executionTimeMetrics != null) {
            SilkScreenMetricsManager.addCount(executionTimeMetrics,
                                              SilkScreenMetricsManager.OVERLAY_SELECTED_COUNT);
        }

        final String url = tab.getUrl();
        // Snapshot of the id for the UI-thread task. The task checks the page load that made this
        // call, not whichever one is visible by the time it runs.
        final String localPageLoadId = visiblePageLoadId;
        @ParametersAreNullableByDefault
        class OpenViewRunnable implements Runnable {
            @Override
            public void run() {
                // Only open the view if the page has not changed in the meantime.
                if (tab.isSamePageLoad(localPageLoadId)) {
                    assert url != null;
                    SilkScreenActivity.openView(
                            activity,
                            url,
                            targetElementJson);
                }
            }
        }
        activity.runOnUiThread(new OpenViewRunnable());
    }

    @JavascriptInterface
    public void setFlashDetected(boolean flashDetected) {
        if (!tab.isSamePageLoad(visiblePageLoadId)) {
            return;
        }
        // reportExecutionTime normally comes first. Otherwise the event still gets a non-null,
        // no-op metrics object.
        if (executionTimeMetrics == null) {
            // No execution time was reported, so use metrics that record nothing.
            executionTimeMetrics = new NullMetricsFactory().newMetrics();
        }
        final TabSilkScreenFlashDetectedEvent event = new TabSilkScreenFlashDetectedEvent(tab,
                flashDetected, executionTimeMetrics, System.nanoTime());
        // Cleared once handed to the event, so one execution-time report is attached to at most
        // one event.
        executionTimeMetrics = null;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tab.getEventManager().fire(event);
            }
        });
    }

    @JavascriptInterface
    public void reportExecutionTime(double milliseconds) {
        if (!tab.isSamePageLoad(visiblePageLoadId)) {
            return;
        }
        String url = tab.getUrl();
        // The page URL is recorded as a metrics property, so a missing URL becomes an empty
        // string.
        if (url == null) {
            url = "";
        }
        // Kept for the next setFlashDetected. A second report before then replaces the first.
        executionTimeMetrics = SilkScreenMetricsManager.newDetectionTimeMetrics(
                activity.getApplicationContext().getMetricsFactory(), url);
        executionTimeMetrics.addTime(SilkScreenMetricsManager.DETECTION_EXECUTION_TIME,
                milliseconds, MetricsConstants.MILLISECONDS);
    }

    /**
     * Callback to show the user the SilkScreen view.
     *
     * @deprecated Use {@link #openViewForElement(String)} instead.
     */
    @JavascriptInterface
    @Deprecated
    public void openView() {
        // Behaves as openViewForElement with no target element.
        openViewForElement(null);
    }
}
