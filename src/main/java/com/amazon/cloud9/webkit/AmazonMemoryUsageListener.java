package com.amazon.cloud9.webkit;

import java.util.Map;

/**
 * A memory usage callback interface.
 */
public interface AmazonMemoryUsageListener {

    /**
     * Callback function which will be called when memory is reported.
     *
     * @param tag
     *            The tag associated with the report.
     * @param data
     *            String-to-Integer mapping in the form of a Map.
     */
    public void onMemoryUsage(String tag, Map<String, Integer> data);
}
