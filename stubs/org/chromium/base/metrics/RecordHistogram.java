// Stand-in for the Chromium engine's org.chromium.base.metrics.RecordHistogram (not in this tree):
// the engine's histograms are not rebuilt, so each recorded sample is kept here, by histogram name,
// where tests read it back. The argument orders are the project's callers' (sample first, name last,
// except the boolean form and the count form some callers write name first).
package org.chromium.base.metrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordHistogram {
    private static final Map<String, List<Long>> sSamples = new HashMap<>();

    private static synchronized void record(String name, long sample) {
        List<Long> samples = sSamples.get(name);
        if (samples == null) {
            samples = new ArrayList<>();
            sSamples.put(name, samples);
        }
        samples.add(sample);
    }

    public static void recordBooleanHistogram(String name, boolean sample) { record(name, sample ? 1 : 0); }
    public static void recordExactLinearHistogram(int sample, int max, String name) { record(name, sample); }
    public static void recordEnumeratedHistogram(int sample, int max, String name) { record(name, sample); }
    public static void recordCount100Histogram(int sample, String name) { record(name, sample); }
    public static void recordCount100Histogram(String name, int sample) { record(name, sample); }
    public static void recordCount1000Histogram(int sample, String name) { record(name, sample); }
    public static void recordCount1MHistogram(int sample, String name) { record(name, sample); }
    public static void recordCount100000Histogram(int sample, String name) { record(name, sample); }
    public static void recordCountHistogram(String name, int sample) { record(name, sample); }
    public static void recordTimesHistogram(long durationMs, String name) { record(name, durationMs); }
    public static void recordMediumTimesHistogram(long durationMs, String name) { record(name, durationMs); }
    public static void recordLongTimesHistogram(long durationMs, String name) { record(name, durationMs); }

    /** How many samples of the given value the named histogram holds (as the engine's test API). */
    public static synchronized int getHistogramValueCountForTesting(String name, long sample) {
        int count = 0;
        List<Long> samples = sSamples.get(name);
        if (samples != null) {
            for (long s : samples) if (s == sample) count++;
        }
        return count;
    }

    /** How many samples the named histogram holds. */
    public static synchronized int getHistogramTotalCountForTesting(String name) {
        List<Long> samples = sSamples.get(name);
        return samples == null ? 0 : samples.size();
    }

    /** A copy of every histogram's samples, by name. */
    static synchronized Map<String, List<Long>> snapshot() {
        Map<String, List<Long>> copy = new HashMap<>();
        for (Map.Entry<String, List<Long>> entry : sSamples.entrySet()) copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        return copy;
    }

    public static synchronized void resetForTesting() {
        sSamples.clear();
    }

    // The older engine's argument order: the name first.
    public static void recordEnumeratedHistogram(String name, int sample, int max) { record(name, sample); }
    public static void recordTimesHistogram(String name, long duration, java.util.concurrent.TimeUnit timeUnit) {
        record(name, timeUnit.toMillis(duration));
    }
}
