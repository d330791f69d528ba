/*
 * Gives each way a navigation can start the name of the user-behaviour metric it is counted under,
 * and getMetric returns that name. Several kinds can share one metric, since each constant only
 * names a shared string.
 */
package com.amazon.cloud9;

import com.amazon.cloud9.metrics.UserBehaviorMetricsCollector;

/**
 * How a navigation was requested, each with the user-behaviour metric it is counted under.
 */
public enum NavigationRequestType {
    DEFAULT(UserBehaviorMetricsCollector.NAV_DEFAULT_METRIC),
    TYPED_URL(UserBehaviorMetricsCollector.NAV_TYPED_URL_METRIC),
    SEARCH_URL(UserBehaviorMetricsCollector.NAV_SEARCH_METRIC),
    URL_BAR_SUGGESTION(UserBehaviorMetricsCollector.NAV_URL_BAR_SUGGESTION),
    LINK_CLICK(UserBehaviorMetricsCollector.NAV_LINK_METRIC),
    LINK_CLICK_IN_NEW_TAB(UserBehaviorMetricsCollector.NAV_LINK_IN_NEW_TAB_METRIC),
    LINK_CLICK_IN_NEW_BACKGROUND_TAB(UserBehaviorMetricsCollector.NAV_LINK_IN_NEW_BACKGROUND_TAB_METRIC),
    LINK_LONG_CLICK(UserBehaviorMetricsCollector.NAV_LINK_LONG_CLICK_METRIC),
    BOOKMARK(UserBehaviorMetricsCollector.NAV_BOOKMARK_METRIC),
    HISTORY(UserBehaviorMetricsCollector.NAV_HISTORY_METRIC),
    /**
     * MOST_VISITED and MOST_VISITED_ONLY take different metric constants, so the two are counted
     * apart.
     */
    MOST_VISITED(UserBehaviorMetricsCollector.NAV_MOST_VISITED),
    MOST_VISITED_ONLY(UserBehaviorMetricsCollector.NAV_MOST_VISITED_ONLY),
    TRENDING_PAGES(UserBehaviorMetricsCollector.NAV_TRENDING_PAGES),
    TAB_RESTORED(UserBehaviorMetricsCollector.TAB_RESTORED_METRIC),
    TAB_SWITCH_RELOAD(UserBehaviorMetricsCollector.TAB_SWITCH_RELOAD_METRIC),
    /**
     * RELOAD has no metric of its own and is counted under the unknown-navigation metric.
     */
    RELOAD(UserBehaviorMetricsCollector.NAV_UNKNOWN_METRIC);

    private final String metric;

    NavigationRequestType(final String metric) {
        this.metric = metric;
    }

    public String getMetric() {
        return metric;
    }
}
