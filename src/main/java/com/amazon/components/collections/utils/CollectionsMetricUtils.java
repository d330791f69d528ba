/*
 * Sends one engagement metric named after the user action, tagged with the category type and
 * carrying the tab count.
 */
package com.amazon.components.collections.utils;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;

public abstract class CollectionsMetricUtils {
    public static void recordEngagementMetricWithCategoryAndTabCount(int tabCount, String userAction, String categoryType) {
        NativeMetrics metrics = Metrics.newInstance(userAction);
        metrics.addProperty("Category", categoryType);
        metrics.addCount("TabCount", tabCount, Unit.NONE);
        // Properties and counts must be added before close, which ends the metric.
        metrics.close();
    }
}
