package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.ReporterFactory;
import com.amazon.coral.metrics.simple.AggregatingReporter;

/**
 * This factory fabricates {@link HttpPostReporter}s, each wrapped in an
 * {@link AggregatingReporter}.  The reporters hand the metrics of a unit of
 * work to the given {@link HttpPostWriter}.
 */
public class HttpPostReporterFactory implements ReporterFactory {

    /** The HTTP Post writer to which we send metrics. */
    private final HttpPostWriter writer;

    /**
     * Construct a new instance of the factory.
     *
     * @param writer the writer handed to each new reporter
     * @throws IllegalArgumentException if the writer is {@code null}
     */
    public HttpPostReporterFactory(final HttpPostWriter writer)
        throws IllegalArgumentException
    {
        // Rejecting null here makes a missing writer fail at construction rather than in some
        // later reporter's endReport.
        if (writer == null) {
            throw new IllegalArgumentException("HTTP Post Writer was null.");
        }
        this.writer = writer;
    }

    /**
     * Create a new metrics reporter to be used for a logical unit of work.
     *
     * @return a new reporter
     */
    @Override
    public Reporter newReporter() {
        // Every reporter shares this one writer, but each gets its own HttpPostReporter and
        // therefore its own container.
        return new AggregatingReporter(new HttpPostReporter(writer));
    }
}
