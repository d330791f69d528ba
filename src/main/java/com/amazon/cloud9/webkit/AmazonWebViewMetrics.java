/*
 * Read-only snapshot of metrics grouped into five string-keyed maps: counts, long counts, times
 * and levels hold Sample values, and properties holds plain strings. The constructors store the
 * given maps as-is and do not copy them, so later changes to a caller's map show through the
 * getters. The four-map constructor fills longCounts with an empty immutable map, so getLongCounts
 * never returns null on that path.
 */
package com.amazon.cloud9.webkit;

import java.util.Collections;
import java.util.Map;

public class AmazonWebViewMetrics {
    /**
     * One measured value with its count and unit; longCount holds a long-valued count beside the
     * int count.
     */
    public static class Sample {
        private final double value;
        private final int count;
        private final String unit;
        private final long longCount;

        /**
         * Leaves longCount at zero, so samples built this way report getLongCount() as 0.
         */
        public Sample(final double value, final int count, final String unit) {
            this.value = value;
            this.count = count;
            this.unit = unit;
            this.longCount = 0;
        }

        public Sample(final double value, final int count, final String unit, long longCount) {
            this.value = value;
            this.count = count;
            this.unit = unit;
            this.longCount = longCount;
        }

        public double getValue() {
            return value;
        }

        public int getCount() {
            return count;
        }

        public String getUnit() {
            return unit;
        }

        public long getLongCount() {
            return longCount;
        }
    }

    private final Map<String, Sample> counts;
    private final Map<String, Sample> longCounts;
    private final Map<String, String> properties;
    private final Map<String, Sample> times;
    private final Map<String, Sample> levels;

    public AmazonWebViewMetrics(final Map<String, Sample> counts, final Map<String, String> properties, final Map<String, Sample> times, final Map<String, Sample> levels) {
        this.counts = counts;
        this.properties = properties;
        this.times = times;
        this.levels = levels;
        // Collections.emptyMap is immutable, so callers of getLongCounts on an instance built this
        // way get an exception if they try to put into it.
        this.longCounts = Collections.emptyMap();
    }

    public AmazonWebViewMetrics(final Map<String, Sample> counts, final Map<String, String> properties, final Map<String, Sample> times, final Map<String, Sample> levels, Map<String, Sample> longCounts) {
        this.counts = counts;
        this.properties = properties;
        this.times = times;
        this.levels = levels;
        this.longCounts = longCounts;
    }

    public Map<String, Sample> getCounts() {
        return counts;
    }

    public Map<String, Sample> getLongCounts() {
        return longCounts;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public Map<String, Sample> getTimes() {
        return times;
    }

    public Map<String, Sample> getLevels() {
        return levels;
    }
}
