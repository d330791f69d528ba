/*
 * Turns the JSON string from a tab metadata script into a sub-category for one tab and reports it
 * to the receiver. The callback is built with the start time of the script, so onResult can
 * measure latency against it. Every path through onResult records one completion metric through
 * TabMetadataProvider and then calls the receiver once, with an empty sub-category on any failure.
 */
package com.amazon.components.collections.tab_metadata;

import android.util.Log;

import com.amazon.slate.collections.TabMetadataReceiver;

import org.chromium.base.Callback;
import org.json.JSONException;
import org.json.JSONObject;

public final class TabMetadataCallback implements Callback {
    public final TabMetadataProvider mProvider;
    public final long mStartTimeNanos;
    public final TabMetadataReceiver mReceiver;
    public final int mTabId;

    public TabMetadataCallback(TabMetadataProvider metadataProvider, long startTimeNanos, TabMetadataReceiver receiver, int tabId) {
        mProvider = metadataProvider;
        mStartTimeNanos = startTimeNanos;
        mReceiver = receiver;
        mTabId = tabId;
    }

    @Override
    public void onResult(Object result) {
        TabMetadataReceiver receiver = mReceiver;
        int tabId = mTabId;
        String json = (String) result;
        // Elapsed nanoseconds are cut down to whole milliseconds by integer division; for example,
        // 250,400,000 ns becomes 250 ms.
        long executionLatencyMs = (System.nanoTime() - mStartTimeNanos) / 1000000L;

        String subCategory;
        try {
            JSONObject resultObject = new JSONObject(json);
            // An "error" key means the script itself reported a failure, so the message is logged
            // and no sub-category is read.
            if (resultObject.has("error")) {
                Log.e("cr_TabMetadataProvider", "Error scraping metadata: " + resultObject.getString("error"));
                TabMetadataProvider.recordScriptCompleteMetrics(executionLatencyMs, false);
                receiver.onTabMetadataReceived(tabId, "");
                return;
            }

            // A missing "subCategory" key throws JSONException here, so that case also ends in the
            // failure branch below.
            subCategory = resultObject.getString("subCategory");
            TabMetadataProvider.recordScriptCompleteMetrics(executionLatencyMs, true);
            receiver.onTabMetadataReceived(tabId, subCategory);
        } catch (JSONException e) {
            TabMetadataProvider.recordScriptCompleteMetrics(executionLatencyMs, false);
            receiver.onTabMetadataReceived(tabId, "");
        }
    }
}
