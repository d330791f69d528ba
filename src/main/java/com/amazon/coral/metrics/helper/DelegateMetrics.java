/*
 * Forwards each Metrics call, addMetric and addRatio included, to a single wrapped record held in
 * a volatile field. A subclass replaces that record through setMetrics. Every forwarding method
 * reads the field afresh, so calls made after a swap reach the new record.
 */
package com.amazon.coral.metrics.helper;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.measure.unit.Unit;

/**
 * A Metrics that forwards every call to another Metrics, which a subclass may swap.
 */
public class DelegateMetrics extends Metrics {

    /**
     * Volatile so that a swap made on one thread is seen by calls on other threads. Only the
     * constructor rejects null; setMetrics stores whatever it is given.
     */
    private volatile Metrics metrics;

    public DelegateMetrics(Metrics metrics) {
        if (metrics == null) {
            throw new IllegalArgumentException("metrics cannot be null");
        }
        this.metrics = metrics;
    }

    protected Metrics getMetrics() {
        return metrics;
    }

    protected void setMetrics(Metrics metrics) {
        this.metrics = metrics;
    }

    @Override
    @Deprecated
    public MetricsFactory getMetricsFactory() {
        return metrics.getMetricsFactory();
    }

    @Override
    public void addProperty(String name, CharSequence value) {
        metrics.addProperty(name, value);
    }

    @Override
    public void addDate(String name, double value) {
        metrics.addDate(name, value);
    }

    @Override
    public void addCount(String name, double value, Unit<?> unit, int repeatCount) {
        metrics.addCount(name, value, unit, repeatCount);
    }

    @Override
    public void addLevel(String name, double value, Unit<?> unit, int repeatCount) {
        metrics.addLevel(name, value, unit, repeatCount);
    }

    @Override
    public void addTime(String name, double value, Unit<?> unit, int repeatCount) {
        metrics.addTime(name, value, unit, repeatCount);
    }

    @Override
    public void addMetric(String name, double value, Unit<?> unit, Dimension... dimensions) {
        metrics.addMetric(name, value, unit, dimensions);
    }

    @Override
    public void addRatio(String name, double ratio, int count, Dimension... dimensions) {
        metrics.addRatio(name, ratio, count, dimensions);
    }

    @Override
    public Metrics newMetrics(Group group) {
        // The child comes straight from the current delegate and is not wrapped, so later swaps do
        // not reach it.
        return metrics.newMetrics(group);
    }

    @Override
    public void close() {
        // Closes only the current delegate; a record swapped out earlier is not closed here.
        metrics.close();
    }
}
