/*
 * Bundles the content panel's metrics service and tab provider. The item click listener uses them
 * to record an exit metric and to reach the panel's current tab for loading a URL.
 */
package com.amazon.slate.trendingsearch;

import com.amazon.slate.urlcontentpanel.URLContentPanelTabProvider;
import com.amazon.slate.urlcontentpanel.URLContentPanel$MetricsServiceImpl;

public final class UrlLoader {
    public final URLContentPanelTabProvider contentPanelCallback;
    public final URLContentPanel$MetricsServiceImpl metricsService;

    public UrlLoader(URLContentPanel$MetricsServiceImpl uRLContentPanel$MetricsServiceImpl, URLContentPanelTabProvider uRLContentPanel$$ExternalSyntheticLambda0) {
        this.metricsService = uRLContentPanel$MetricsServiceImpl;
        this.contentPanelCallback = uRLContentPanel$$ExternalSyntheticLambda0;
    }
}
