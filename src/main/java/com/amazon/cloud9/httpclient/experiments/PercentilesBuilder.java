package com.amazon.cloud9.httpclient.experiments;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Used to build percentile statistics
 */
public class PercentilesBuilder<E extends Comparable<E>> {
    /**
     * A TreeSet keeps samples sorted but collapses equal values, so duplicate timings are counted
     * once.
     */
    private SortedSet<E> samples = new TreeSet<E>();

    public void add(E sample) {
        samples.add(sample);
    }

    public Percentiles<E> toPercentiles() {
        return new Percentiles<E>((E[]) samples.toArray(new Comparable[0]));
    }

    public static class Percentiles<E> {
        public final E[] samples;

        private Percentiles(E[] samples) {
            this.samples = samples;
        }

        public E getPercentile(int percentile) {
            // Index = round(p / 100 × (n − 1)). For example, n = 10 and p = 90 give round(8.1) =
            // 8. At least one sample is required.
            return samples[Math.round(percentile / 100f * (samples.length - 1))];
        }
    }

}
