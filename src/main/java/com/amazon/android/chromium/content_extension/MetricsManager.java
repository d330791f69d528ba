package com.amazon.android.chromium.content_extension;

import javax.annotation.concurrent.ThreadSafe;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;

/**
 * Metrics manager.
 */
@JNINamespace("iron")
public class MetricsManager {
    /**
     * The metrics factory interface for apps to implement. IronMetricsFactory
     * objects are required to be thread safe.
     *
     * IronMetricsFactory objects must be registered with registerMetricsFactory().
     * newMetrics() will be called when collection of metrics for a new event begins.
     */
    @ThreadSafe
    public interface IronMetricsFactory {
        /**
         * Instantiate an IronMetrics instance that will be associated
         * with a new collection of metrics for a new event.
         *
         * @return IronMetrics instance
         */
        IronMetrics newMetrics();
    }

    /**
     * Callback interface for getting metrics. Call getMetrics() with this
     * callback to retrieve information about metrics used so far.
     */
    public interface GetMetricsCallback {
        /**
         * Called when getMetrics() finishes.
         * @param metrics App-defined metrics.
         */
        void onGetMetricsFinished(Object metrics);
    }

    /**
     * If not null, use to create IronMetrics objects.
     */
    private IronMetricsFactory mFactory = null;

    /*
     * Get the metrics data.
     *
     * @param callback The callback to be notified when getMetrics() is completed.
     */
    public void getMetrics(GetMetricsCallback callback) {
        // The callback is handed to native code, which answers through finishGetMetrics.
        nativeGetMetrics(callback);
    }

    /**
     * Allow registration of a metrics factory.
     *
     * @throws IllegalStateException For each instance if registerMetricsFactory is called
     *         more than once.
     * @param factory A factory to create metrics objects.
     */
    public void registerMetricsFactory(IronMetricsFactory factory) throws IllegalStateException {
        // One factory per instance. A second registration throws before it can replace the first
        // or initialize native code again. Registering null leaves the slot empty, so a later call
        // is still accepted.
        if (mFactory != null) {
            throw new IllegalStateException(
                    "registerMetricsFactory must not be called more than once");
        }
        mFactory = factory;

        // Native initialization comes after the assignment, so a newMetrics() call coming back
        // from native code already finds the factory.
        nativeInitializeFactory();
    }

    @CalledByNative
    public IronMetrics newMetrics() {
        // Requires a registered factory. With none, mFactory is null and this call throws
        // NullPointerException.
        return mFactory.newMetrics();
    }

    /**
     * Called when getting the metrics is finished and the callback needs to be
     * notified.
     * @param callback The callback passed to getMetrics().
     * @param metrics Metrics data from the native MetricsManager
     */
    @CalledByNative
    private void finishGetMetrics(GetMetricsCallback callback, Object metrics) {
        // Delivers the native result to the callback that was given to getMetrics().
        callback.onGetMetricsFinished(metrics);
    }

    private native void nativeInitializeFactory();
    private native void nativeGetMetrics(GetMetricsCallback callback);
}
