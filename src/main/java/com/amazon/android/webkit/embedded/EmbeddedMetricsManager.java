/*
 * Connects the native metrics manager to a metrics factory supplied by the caller. Registration
 * wraps that factory in an adapter. Each time the native side asks for a new metrics object, the
 * caller's factory creates one, and every recorded property, date, count, level or time, plus
 * close, is forwarded to it unchanged. getMetrics relays the native result to a listener after
 * casting it to a list.
 */
package com.amazon.android.webkit.embedded;

import com.amazon.android.chromium.content_extension.IronMetrics;
import com.amazon.android.chromium.content_extension.MetricsManager;
import com.amazon.android.webkit.AmazonMetrics;
import com.amazon.android.webkit.AmazonMetricsFactory;
import com.amazon.android.webkit.AmazonMetricsManager;
import com.amazon.android.webkit.AmazonWebViewMetrics;

import java.util.ArrayList;

public class EmbeddedMetricsManager extends AmazonMetricsManager {
    private final MetricsManager mMetricsManagerDelegate;
    /**
     * Limits registerMetricsFactory to a single successful call per instance.
     */
    private boolean mIsFactoryInitialized;

    public EmbeddedMetricsManager() {
        mMetricsManagerDelegate = new MetricsManager();
        mIsFactoryInitialized = false;
    }

    @Override
    public void registerMetricsFactory(AmazonMetricsFactory factory) throws IllegalStateException {
        if (mIsFactoryInitialized) {
            throw new IllegalStateException("registerMetricsFactory must not be called more " +
                                            "than once");
        }
        mMetricsManagerDelegate.registerMetricsFactory(new EmbeddedMetricsFactory(factory));
        // Set only after the native registration returns, so if that call throws, the flag stays
        // false and a later registration is still allowed.
        mIsFactoryInitialized = true;
    }

    @Override
    public void getMetrics(final GetMetricsResultListener listener) {
        mMetricsManagerDelegate.getMetrics(new MetricsManager.GetMetricsCallback() {
                @Override
                public void onGetMetricsFinished(Object metricsObject) {
                    // The unchecked cast depends on the native side delivering an ArrayList, and
                    // any other type throws ClassCastException here.
                    listener.onGetMetrics((ArrayList<AmazonWebViewMetrics>)metricsObject);
                }
            });
    }

    /**
     * Inner adapter whose newMetrics asks the caller's factory for a fresh object on each call and
     * wraps it.
     */
    private class EmbeddedMetricsFactory implements MetricsManager.IronMetricsFactory {
        private final AmazonMetricsFactory mMetricsFactory;

        public EmbeddedMetricsFactory(AmazonMetricsFactory factory) {
            mMetricsFactory = factory;
        }

        @Override
        public IronMetrics newMetrics() {
            return new EmbeddedAmazonMetrics(mMetricsFactory.newMetrics());
        }
    }

    /**
     * Pass-through adapter in which each method forwards its arguments in the same order.
     */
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
        public void addDate(String name, double date) {
            mMetrics.addDate(name, date);
        }

        @Override
        public void addCount(String name, double count, String level, int precision) {
            mMetrics.addCount(name, count, level, precision);
        }

        @Override
        public void addLevel(String name, double min, String level, int precision) {
            mMetrics.addLevel(name, min, level, precision);
        }

        @Override
        public void addTime(String name, double time, String level, int precision) {
            mMetrics.addTime(name, time, level, precision);
        }
    }
}
