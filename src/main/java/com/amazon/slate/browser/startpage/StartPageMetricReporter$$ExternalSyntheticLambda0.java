package com.amazon.slate.browser.startpage;

import com.amazon.slate.metrics.MetricReporter$NameBuilder;

/** The start-page name builder for one more tab type: "NativeStartPage.<tabType>.<operation>". */
public final class StartPageMetricReporter$$ExternalSyntheticLambda0 implements MetricReporter$NameBuilder {
    public final String f$0;

    public StartPageMetricReporter$$ExternalSyntheticLambda0(String tabType) {
        f$0 = tabType;
    }

    @Override
    public String build(String operation) {
        return "NativeStartPage." + f$0 + "." + operation;
    }
}
