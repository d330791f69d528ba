/*
 * Wraps another Reporter and forwards every call to it unchanged, except that opening a report
 * also writes the sample rate as a "SamplingRate" property into the default group. Metric and
 * ratio calls go through Reporter2Helper's standard delegating methods, which receive this class's
 * logger and class along with the delegate. The class keeps no per-report state, so the caller's
 * begin, add and end order is passed straight through to the delegate.
 */
package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.GroupBuilder;
import com.amazon.coral.metrics.helper.Dimension;
import com.amazon.coral.metrics.helper.Reporter2Helper;

import javax.measure.unit.Unit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A wrapper for a {@link Reporter} child that passes all calls to the child
 * and, at the beginning of each report, records the sampling rate as a
 * "SamplingRate" property in the default group.
 *
 */
class SamplingReporter implements Reporter2 {

    private static final Log LOG = LogFactory.getLog(SamplingReporter.class);

    /**
     * The rate written into each report. Its range is not checked here; the factory in this
     * package rejects values below 0.0 or above 1.0 before building this wrapper.
     */
    private final double sampleRate;

    /**
     * Receives every call; the only data added on top is the single property written in
     * beginReport.
     */
    private final Reporter delegate;

    SamplingReporter(final double sampleRate, final Reporter delegate) {
        this.sampleRate = sampleRate;
        this.delegate = delegate;
    }

    @Override
    public void beginReport() {
        this.delegate.beginReport();
        // The property is written right after the delegate's beginReport so that it lands inside
        // the report just opened; for a rate of 0.15, Double.toString gives "0.15".
        this.delegate.addProperty(GroupBuilder.DEFAULT_GROUP,
                                  "SamplingRate",
                                  Double.toString(this.sampleRate));
    }

    @Override
    public void addProperty(final Group group,
                            final String name,
                            final CharSequence value) {
        this.delegate.addProperty(group, name, value);
    }

    @Override
    public void addDate(final Group group,
                        final String name,
                        final double value) {
        this.delegate.addDate(group, name, value);
    }

    @Override
    public void addCount(final Group group,
                         final String name,
                         final double value,
                         final Unit<?> units,
                         final int repeat) {
        this.delegate.addCount(group, name, value, units, repeat);
    }

    @Override
    public void addLevel(final Group group,
                         final String name,
                         final double value,
                         final Unit<?> units,
                         final int repeat) {
        this.delegate.addLevel(group, name, value, units, repeat);
    }

    @Override
    public void addTime(final Group group,
                        final String name,
                        final double value,
                        final Unit<?> units,
                        final int repeat) {
        this.delegate.addTime(group, name, value, units, repeat);
    }

    @Override
    public void addMetric(final Group group,
                          final String name,
                          final double value,
                          final Unit<?> unit,
                          final Dimension... dimensions) {

        // The helper is handed the plain Reporter delegate, plus this class's logger and class,
        // because the delegate is not typed as Reporter2 here.
        Reporter2Helper.stdDelegatingAddMetric(group, name, value,
                unit, dimensions, LOG, getClass(), this.delegate);
    }

    @Override
    public void addRatio(final Group group,
                         final String name, final double ratio,
                         final int count,
                         final Dimension... dimensions) {

        Reporter2Helper.stdDelegatingAddRatio(group, name, ratio,
                count, dimensions, LOG, getClass(), this.delegate);
    }

    @Override
    public void endReport() {
        // No extra data is added at the end; the delegate closes the report on its own.
        this.delegate.endReport();
    }
}
