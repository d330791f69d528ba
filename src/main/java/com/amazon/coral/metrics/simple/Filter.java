package com.amazon.coral.metrics.simple;

/**
 * Implementations of this class are used for filtering out a set of collated
 * buckets in {@link FilteringAggregatingReporter}. Implementations can also do
 * side effects or aggregations while filtering (e.g. copying the info to a
 * queue to be consumed by another thread).
 * 
 */
public interface Filter {

    /**
     * Takes an iterable set of {@link SimpleBucket}s and returns an iterable set filtered in whichever
     * fashion the implementing class sees fit. Note that a bucket returned in
     * the set has not been copied, so if a reporter accesses {@link SimpleBucket}
     * methods, the returned values may not enjoy thread-safety guarantees.
     * 
     * @param buckets
     *            An iterable set of {@link SimpleBucket}s which have aggregated all the
     *            stats reported to a {@link FilteringAggregatingReporter} between its
     *            beginReport() and endReport() calls.
     * @return the filtered set of buckets
     */
    public Iterable<SimpleBucket> filter(Iterable<SimpleBucket> buckets);
}
