/*
 * Metrics subclass whose recording, marker and close methods all have empty bodies, so calls on an
 * instance of this class itself record nothing; toString labels it as no-op. It adds the marker
 * and delayed-close methods that the task classes call, and its deprecated factory accessors throw
 * instead of returning anything.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.measure.unit.Unit;

public class ThreadSafeMetrics extends Metrics {

    @Override
    public void addCount(final String name, final double value, final Unit<?> unit, final int precision) {
    }

    @Override
    public void addCount(final String name, final double value, final Unit<?> unit) {
    }

    @Override
    public void addDate(final String name, final double value) {
    }

    @Override
    public void addLevel(final String name, final double value, final Unit<?> unit, final int precision) {
    }

    @Override
    public void addLevel(final String name, final double value, final Unit<?> unit) {
    }

    @Override
    public void addProperty(final String name, final CharSequence value) {
    }

    @Override
    public void addTime(final String name, final double value, final Unit<?> unit, final int precision) {
    }

    @Override
    public void addTime(final String name, final double value, final Unit<?> unit) {
    }

    @Override
    public void close() {
    }

    public void addMarker(final String marker) {
    }

    public void addMarker(final String marker, final long nanoTime) {
    }

    public void close(final int closeDelay) {
    }

    @Override
    public boolean equals(final Object obj) {
        // Only the very same instance counts as equal.
        return this == obj;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public synchronized String toString() {
        return "No-op metrics: " + super.toString();
    }

    @Override
    @Deprecated
    public MetricsFactory getMetricsFactory() {
        // Deprecated accessors throw instead of returning a factory or child metrics.
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public Metrics newMetrics(final Group group) {
        throw new UnsupportedOperationException();
    }

    public boolean isClosed() {
        // Always reports open, even after close has been called.
        return false;
    }
}
