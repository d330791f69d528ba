package com.amazon.slate.suggested_search;

import androidx.annotation.NonNull;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.contentservices.ContextualRecommendationsBridge;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.sidepanel.LeftPanel;

import java.util.List;

import org.chromium.chrome.browser.app.ChromeActivity;

/** Holds the state for recommended searches of the current Tab. */
public final class InstantRecommendationsSearchController {

    /** The Activity that currently holds the Suggested Search drawer. */
    public final ChromeActivity mActivity;

    /** The LeftPanel of the Slate UI that manages all the search services and views. */
    public final LeftPanel mPanel;

    /** Bridge that provides contextual recommendations. */
    public ContextualRecommendationsBridge mRecommendationsBridge;

    /**
     * Raw List. The constructor leaves it null, as it does mRecommendationsBridge.
     */
    public List mRecommendations;

    /** Reports metrics. */
    public final MetricReporter mMetricReporter;

    /**
     * Constructs a controller contextually tied to the currently displayed tab.
     *
     * @param activity The current Activity in the foreground
     * @param panel The LeftPanel to fetch Recommendations for
     * @param metricReporter The instance of MetricReporter
     */
    public InstantRecommendationsSearchController(
            SlateActivity activity, LeftPanel panel, @NonNull MetricReporter metricReporter) {
        // The activity is accepted as a SlateActivity but stored as a ChromeActivity.
        mActivity = activity;
        mPanel = panel;
        mMetricReporter = metricReporter;
    }
}
