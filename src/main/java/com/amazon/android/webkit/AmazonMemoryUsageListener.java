/*
 * Receives the tag and named memory figures from each AmazonMemoryReporter report.
 */
package com.amazon.android.webkit;

import java.util.Map;

@SuppressWarnings("unused")
public interface AmazonMemoryUsageListener {
    void onMemoryUsage(String tag, Map<String,Integer> memoryUsageInKb);
}
