package com.amazon.slate.browser.startpage;

import com.amazon.slate.metrics.MetricReporter$NameBuilder;

import java.util.Date;

/**
 * A start-page name builder whose tab-type component is computed from the current date by
 * {@link #apply}: "NativeStartPage.<component>.<operation>".
 */
public abstract class StartPageMetricReporter$DateComponent implements MetricReporter$NameBuilder {
    public StartPageMetricReporter$DateComponent() {}

    public abstract String apply(Date date);

    @Override
    public String build(String operation) {
        return "NativeStartPage." + apply(new Date()) + "." + operation;
    }
}
