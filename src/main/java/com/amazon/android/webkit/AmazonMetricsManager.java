package com.amazon.android.webkit;

import java.util.ArrayList;

/*
* AmazonMetricsManager
*
* Encapsulates methods used for custom registering a metrics provider.
*/
@SuppressWarnings("unused")
public abstract class AmazonMetricsManager {
   /**
    * Register a metrics factory. At most one factory may
    * be registered in a given process. Doing so more than once will cause a
    * IllegalStateException and no metrics factory will be registered.
    */
    public abstract void registerMetricsFactory(AmazonMetricsFactory factory)
            throws IllegalStateException;

    /**
     * Callback for getMetrics, which receives the collected list.
     */
    public interface GetMetricsResultListener {
        /**
        * Called with the collected AmazonWebViewMetrics.
        */
        void onGetMetrics(ArrayList<AmazonWebViewMetrics> metrics);
    }

    /**
     * The result is delivered through the listener rather than returned.
     */
    public abstract void getMetrics(GetMetricsResultListener listener);
}
