/*
 * Builds start-page metric names from a tab type fixed at construction. For example, tab type
 * "Bookmarks" and operation "Open" give "NativeStartPage.Bookmarks.Open".
 */
package com.amazon.slate.browser.startpage;

import com.amazon.slate.metrics.MetricReporter$NameBuilder;

/** The start-page name builder for one more tab type: "NativeStartPage.<tabType>.<operation>". */
public final class StartPageMetricReporter$TabTypeNameBuilder implements MetricReporter$NameBuilder {
    public final String mTabType;

    public StartPageMetricReporter$TabTypeNameBuilder(String tabType) {
        mTabType = tabType;
    }

    @Override
    public String build(String operation) {
        // Plain string concatenation, so a null tab type or operation appears as "null" in the
        // name.
        return "NativeStartPage." + mTabType + "." + operation;
    }
}
