package com.amazon.slate.preferences.silkhome;

import com.amazon.slate.metrics.MetricReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * An object that tracks and emits metrics for users interaction with RelatedArticlesSettingsActivity.
 */
public class NewsSourcePreferenceSettingsMetrics {
    public MetricReporter mMetricReporter;
    /**
     * Sources blocked during this screen's lifetime. Unblocking one removes it again, so close()
     * reports the net count.
     */
    public final List<String> mNewlyBlockedSources = new ArrayList<String>();
    public boolean mModified;

    public NewsSourcePreferenceSettingsMetrics(String prefix) {
        mMetricReporter = MetricReporter.withPrefixes(prefix);
    }

    /*
     * Emit metrics that are emitted once per session.
     */
    public void close() {
        // Skipped when nothing is left blocked, so a zero size is never emitted.
        if (mNewlyBlockedSources.size() > 0) {
            mMetricReporter.emitMetric("NewlySourcesBlockedListSize", mNewlyBlockedSources.size());
        }
        if (mModified) mMetricReporter.emitMetric("Modified", 1);
    }

    /*
     * Emit metrics when the list of all sources, blocked sources and unblocked sources are loaded
     * and ready for the user to interact with.
     * @param allSourcesWhitelist  Set of unblocked news sources
     * @param allSourcesBlacklist  Set of blocked news sources
     */
    public void onSourcesLoaded(Set<String> allSourcesWhitelist, Set<String> allSourcesBlacklist) {
        mMetricReporter.emitMetric("SourcesUnblockedListSize", allSourcesWhitelist.size());
        mMetricReporter.emitMetric("SourcesBlockedListSize", allSourcesBlacklist.size());
        // Assumes the two sets are disjoint. For example, 3 unblocked plus 2 blocked gives 5.
        mMetricReporter.emitMetric("AllSourcesListSize", allSourcesWhitelist.size() + allSourcesBlacklist.size());
        mMetricReporter.emitMetric("Visited", 1);
    }
}
