package com.amazon.slate.trendingsearch;

import com.amazon.slate.urlcontentpanel.URLContentPanel$$ExternalSyntheticLambda0;
import com.amazon.slate.urlcontentpanel.URLContentPanel$MetricsServiceImpl;

/**
 * Lets a clicked row emit the panel exit metric and reach the panel's current tab to load the URL.
 */
public final class UrlLoader {
    public final URLContentPanel$$ExternalSyntheticLambda0 contentPanelCallback;
    public final URLContentPanel$MetricsServiceImpl metricsService;

    public UrlLoader(URLContentPanel$MetricsServiceImpl uRLContentPanel$MetricsServiceImpl, URLContentPanel$$ExternalSyntheticLambda0 uRLContentPanel$$ExternalSyntheticLambda0) {
        this.metricsService = uRLContentPanel$MetricsServiceImpl;
        this.contentPanelCallback = uRLContentPanel$$ExternalSyntheticLambda0;
    }
}
