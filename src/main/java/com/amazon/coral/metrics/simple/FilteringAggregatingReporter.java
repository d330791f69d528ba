/*
 * An AggregatingReporter whose collated buckets pass through a Filter before emit sends them to
 * the child reporter.
 */
package com.amazon.coral.metrics.simple;

import com.amazon.coral.metrics.reporter.Reporter;

public class FilteringAggregatingReporter extends AggregatingReporter {

    private final Filter filter;

    public FilteringAggregatingReporter(final Reporter childReporter,
            final Filter filter) {
        super(childReporter);
        this.filter = filter;
    }

    @Override
    protected Iterable<SimpleBucket> collate() {
        return this.filter.filter(super.collate());
    }
}
