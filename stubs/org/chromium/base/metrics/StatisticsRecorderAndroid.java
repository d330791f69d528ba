// Stand-in for the Chromium engine's org.chromium.base.metrics.StatisticsRecorderAndroid: the histograms
// recorded so far (RecordHistogram keeps them here), as JSON: each name with its samples.
package org.chromium.base.metrics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class StatisticsRecorderAndroid {
    public static String toJson() {
        JSONObject histograms = new JSONObject();
        try {
            for (Map.Entry<String, List<Long>> histogram : RecordHistogram.snapshot().entrySet()) {
                histograms.put(histogram.getKey(), new JSONArray(histogram.getValue()));
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return histograms.toString();
    }
}
