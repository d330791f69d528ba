package com.amazon.slate.browser.startpage;

public class StartPageMetricReporter$DateComponent {
    public StartPageMetricReporter$DateComponent() {}
}
