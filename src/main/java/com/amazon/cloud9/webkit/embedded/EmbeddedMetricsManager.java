/*
 * A caller-supplied AmazonMetricsFactory is connected to a MetricsManager delegate, and metric
 * reads are relayed back. Registration wraps the factory in EmbeddedMetricsFactory, so each time
 * the delegate asks for a new metrics object it gets an EmbeddedAmazonMetrics that forwards every
 * call unchanged to the object the caller's factory made. getMetrics casts the delegate's result
 * to AmazonWebViewMetrics[] and hands it to the listener.
 */
package com.amazon.cloud9.webkit.embedded;

import com.amazon.android.chromium.content_extension.IronMetrics;
import com.amazon.android.chromium.content_extension.MetricsManager;
import com.amazon.cloud9.webkit.AmazonMetrics;
import com.amazon.cloud9.webkit.AmazonMetricsFactory;
import com.amazon.cloud9.webkit.AmazonMetricsManager;
import com.amazon.cloud9.webkit.AmazonWebViewMetrics;

/**
 * The Embedded webview implementation of {@link AmazonMetricsManager}.
 */
public class EmbeddedMetricsManager extends AmazonMetricsManager {

    private final MetricsManager mMetricsManagerDelegate;
    /**
     * Never reset, so each instance accepts exactly one successful registration.
     */
    private boolean mIsFactoryInitialized;

    public EmbeddedMetricsManager() {
        mMetricsManagerDelegate = new MetricsManager();
        mIsFactoryInitialized = false;
    }

    @Override
    public void registerMetricsFactory(AmazonMetricsFactory factory) throws IllegalStateException {
        if (mIsFactoryInitialized) {
            throw new IllegalStateException(
                    "registerMetricsFactory must not be called more than once");
        }

        mMetricsManagerDelegate.registerMetricsFactory(new EmbeddedMetricsFactory(factory));

        // Set only after the delegate call returns, so a registration that throws can be retried.
        mIsFactoryInitialized = true;
    }

    @Override
    public void getMetrics(GetMetricsResultListener metricsCb) {

        mMetricsManagerDelegate.getMetrics(
                new MetricsManager.GetMetricsCallback() {
                    @Override
                    public void onGetMetricsFinished(Object obj) {
                        // The cast requires the delegate to supply an AmazonWebViewMetrics[]; any
                        // other type throws ClassCastException inside this callback.
                        AmazonWebViewMetrics[] metrics = (AmazonWebViewMetrics[]) obj;
                        metricsCb.onGetMetrics(metrics);
                    }
                });

    }

    private class EmbeddedMetricsFactory implements MetricsManager.IronMetricsFactory {
        private final AmazonMetricsFactory mMetricsFactory;

        public EmbeddedMetricsFactory(AmazonMetricsFactory metricsFactory) {
            mMetricsFactory = metricsFactory;
        }

        @Override
        public IronMetrics newMetrics() {
            // Each delegate request produces a new AmazonMetrics from the caller's factory.
            return new EmbeddedAmazonMetrics(mMetricsFactory.newMetrics());
        }
    }

    private class EmbeddedAmazonMetrics implements IronMetrics {
        private final AmazonMetrics mMetrics;

        public EmbeddedAmazonMetrics(AmazonMetrics metrics) {
            mMetrics = metrics;
        }

        @Override
        public void close() {
            mMetrics.close();
        }

        @Override
        public void addProperty(String key, String value) {
            mMetrics.addProperty(key, value);
        }

        @Override
        public void addDate(String name, double value) {
            mMetrics.addDate(name, value);
        }

        @Override
        public void addCount(String name, double value, String type, int period) {
            mMetrics.addCount(name, value, type, period);
        }

        @Override
        public void addLevel(String name, double value, String type, int period) {
            mMetrics.addLevel(name, value, type, period);
        }

        @Override
        public void addTime(String name, double value, String type, int period) {
            mMetrics.addTime(name, value, type, period);
        }
    }
}
