package com.amazon.slate.browser.startpage;

public class StartPageMetricReporter$$ExternalSyntheticLambda0 {
}
