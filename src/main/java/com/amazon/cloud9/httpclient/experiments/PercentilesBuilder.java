package com.amazon.cloud9.httpclient.experiments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Used to build percentile statistics
 */
public class PercentilesBuilder<E extends Comparable<E>> {
    /**
     * A list keeps every sample, including duplicate timings; it is sorted when percentiles are
     * built.
     */
    private List<E> samples = new ArrayList<E>();

    public void add(E sample) {
        samples.add(sample);
    }

    public Percentiles<E> toPercentiles() {
        List<E> sorted = new ArrayList<E>(samples);
        Collections.sort(sorted);
        return new Percentiles<E>((E[]) sorted.toArray(new Comparable[0]));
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
