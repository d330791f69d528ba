/*
 * Takes the place of a Metrics after that record has been closed. Each add call logs a warning
 * naming the entry and stores nothing. Nested groups resolve to this same object, and a second
 * close does nothing. Only the factory lookup still reaches the closed record.
 */
package com.amazon.coral.metrics.helper;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.measure.unit.Unit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stands in for a Metrics that has been closed: what is added afterwards is dropped with a
 * warning instead of failing, and closing it again does nothing.
 */
class ClosureTolerantCompatibilityMetrics extends Metrics {

    private static final Log LOG = LogFactory.getLog(ClosureTolerantCompatibilityMetrics.class);

    /**
     * The closed record; it is read only to answer getMetricsFactory.
     */
    private final Metrics closedMetrics;

    ClosureTolerantCompatibilityMetrics(Metrics closedMetrics) {
        this.closedMetrics = closedMetrics;
    }

    /**
     * Runs once per dropped call, so each late write produces its own warning line.
     */
    private void drop(String name) {
        LOG.warn("Metrics already closed; dropping " + name);
    }

    @Override
    @Deprecated
    public MetricsFactory getMetricsFactory() {
        return closedMetrics.getMetricsFactory();
    }

    @Override
    public void addProperty(String name, CharSequence value) {
        drop(name);
    }

    @Override
    public void addDate(String name, double value) {
        drop(name);
    }

    @Override
    public void addCount(String name, double value, Unit<?> unit, int repeatCount) {
        drop(name);
    }

    @Override
    public void addLevel(String name, double value, Unit<?> unit, int repeatCount) {
        drop(name);
    }

    @Override
    public void addTime(String name, double value, Unit<?> unit, int repeatCount) {
        drop(name);
    }

    /**
     * Returns this rather than a child, so entries added to a late caller's nested record are
     * dropped in the same way.
     */
    @Override
    public Metrics newMetrics(Group group) {
        return this;
    }

    @Override
    public void close() {
    }
}
