package com.amazon.android.webkit.android;

import com.amazon.android.webkit.AmazonMetricsFactory;
import com.amazon.android.webkit.AmazonMetricsManager;
import com.amazon.android.webkit.AmazonWebViewMetrics;

import java.util.ArrayList;

/**
 * The platform's web views report no engine metrics: nothing is written through a registered
 * factory, and a request for metrics gets an empty list.
 */
public class AndroidMetricsManager extends AmazonMetricsManager {

    @Override
    public void registerMetricsFactory(AmazonMetricsFactory factory) {
    }

    @Override
    public void getMetrics(GetMetricsResultListener listener) {
        listener.onGetMetrics(new ArrayList<AmazonWebViewMetrics>());
    }
}
