/*
 * Holds one snapshot of rendering metrics as string-keyed maps: counts, long counts, times and
 * levels map names to Sample values, while properties maps names to plain strings. The
 * constructors store the given map references as they are, and each getter returns the stored
 * reference, so the code that built the maps and any caller of a getter share the same map
 * objects.
 */
package com.amazon.android.webkit;

import java.util.Collections;
import java.util.Map;

public class AmazonWebViewMetrics {

    private final Map<String, AmazonWebViewMetrics.Sample> counts;
    private final Map<String, String> properties;
    private final Map<String, AmazonWebViewMetrics.Sample> times;
    private final Map<String, AmazonWebViewMetrics.Sample> levels;
    private final Map<String, AmazonWebViewMetrics.Sample> longCounts;

    public AmazonWebViewMetrics(final Map<String, AmazonWebViewMetrics.Sample> counts, final Map<String, String> properties,
                                final Map<String, AmazonWebViewMetrics.Sample> times, final Map<String, AmazonWebViewMetrics.Sample> levels) {
        this.counts = counts;
        this.properties = properties;
        this.times = times;
        this.levels = levels;
        // The four-map form has no long counts, so it stores an immutable empty map instead of
        // null, and getLongCounts on an object built this way returns an empty map.
        this.longCounts = Collections.emptyMap();
    }

    public AmazonWebViewMetrics(final Map<String, AmazonWebViewMetrics.Sample> counts, final Map<String, String> properties,
                                final Map<String, AmazonWebViewMetrics.Sample> times, final Map<String, AmazonWebViewMetrics.Sample> levels,
                                final Map<String, AmazonWebViewMetrics.Sample> longCounts) {
        this.counts = counts;
        this.properties = properties;
        this.times = times;
        this.levels = levels;
        this.longCounts = longCounts;
    }

    public Map<String, AmazonWebViewMetrics.Sample> getCounts() {
        return this.counts;
    }

    public Map<String, AmazonWebViewMetrics.Sample> getLongCounts() {
        return this.longCounts;
    }

    public Map<String, String> getProperties() {
        return this.properties;
    }

    public Map<String, AmazonWebViewMetrics.Sample> getTimes() {
        return this.times;
    }

    public Map<String, AmazonWebViewMetrics.Sample> getLevels() {
        return this.levels;
    }

    /**
     * One measured entry: a double value with an int count, a unit string and a long count, kept
     * exactly as given with no checks or conversion.
     */
    public static class Sample {

        private final double value;
        private final int count;
        private final String unit;
        private final long longCount;

        public Sample(final double value, final int count, final String unit) {
            this.value = value;
            this.count = count;
            this.unit = unit;
            // The three-argument form leaves longCount at zero, so a zero from getLongCount can't
            // tell this case apart from a sample built with an explicit zero.
            this.longCount = 0;
        }

        public Sample(final double value, final int count, final String unit, final long longCount) {
            this.value = value;
            this.count = count;
            this.unit = unit;
            this.longCount = longCount;
        }

        public double getValue() {
            return this.value;
        }

        public int getCount() {
            return this.count;
        }

        public String getUnit() {
            return this.unit;
        }

        public long getLongCount() {
            return this.longCount;
        }

    }
}
