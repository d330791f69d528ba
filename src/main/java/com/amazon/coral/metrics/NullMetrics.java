/*
 * Discards every property, date, count, level and time it is given, and its close does nothing.
 * The only state it holds is the factory passed to the constructor, which getMetricsFactory
 * returns.
 */
package com.amazon.coral.metrics;

import javax.measure.unit.Unit;

/**
 * A Metrics that discards everything added to it, for code paths in which all logging must be
 * disabled.
 */
class NullMetrics
extends Metrics {

    private final MetricsFactory factory;

    NullMetrics(final MetricsFactory factory) {
        this.factory = factory;
    }

    @Override
    public MetricsFactory getMetricsFactory() {
        return factory;
    }

    @Override
    public void addProperty(final String name, final CharSequence value) {
    }

    @Override
    public void addDate(final String name, final double value) {
    }

    @Override
    public void addCount(final String name, final double value, final Unit<?> unit, final int repeatCount) {
    }

    @Override
    public void addLevel(final String name, final double value, final Unit<?> unit, final int repeatCount) {
    }

    @Override
    public void addTime(final String name, final double value, final Unit<?> unit, final int repeatCount) {
    }

    /**
     * Returns itself rather than a new child, so records opened for nested groups also discard
     * everything and need no separate closing.
     */
    @Override
    public Metrics newMetrics(final Group group) {
        return this;
    }

    @Override
    public void close() {
    }
}
