package com.amazon.coral.metrics;

import javax.measure.unit.Unit;

/**
 * A Metrics subclass intended to facilitate decoration of an inner Metrics implementation
 * with new functionality.
 * An instance of DelegatingMetrics must have a private delegateMetricsFactory whose job
 * is to produce delegateMetrics instances, and must implement a correct newMetrics(Group g)
 * method that returns a new DelegatingMetrics that wraps a new delegate created via
 * delegateMetricsFactory.newMetrics(Group g).
 */
public abstract class DelegatingMetrics
extends Metrics {
    private final MetricsFactory delegateMetricsFactory;
    private final Metrics delegateMetrics;

    /**
     * @param delegateMetricsFactory a private MetricsFactory that generates delegateMetrics
     *                               objects.
     */
    public DelegatingMetrics(final MetricsFactory delegateMetricsFactory,
                             final Metrics delegateMetrics) {
        // Both arguments are mandatory. The factory is checked first, so when both are null the
        // error names the factory.
        if (delegateMetricsFactory == null) {
            throw new IllegalArgumentException("delegateMetricsFactory cannot be null");
        }
        this.delegateMetricsFactory = delegateMetricsFactory;

        if (delegateMetrics == null) {
            throw new IllegalArgumentException("delegateMetrics cannot be null");
        }
        this.delegateMetrics = delegateMetrics;
    }

    /**
     * Gives subclasses the wrapped instance for the calls they decorate.
     */
    protected Metrics getDelegateMetrics() {
        return delegateMetrics;
    }

    @Override
    @Deprecated
    public MetricsFactory getMetricsFactory() {
        // Returns the delegate's factory, not one that produces this wrapper type.
        return delegateMetricsFactory;
    }

    /**
     * Subclasses must override this method so that scoped metrics propagate
     * the custom behaviour of this class.
     */
    @Override
    public abstract Metrics newMetrics(Group group);

    @Override
    public Metrics newMetrics() {
        // Goes through the abstract newMetrics(Group), so the child keeps the subclass's
        // decoration.
        return newMetrics(GroupBuilder.DEFAULT_GROUP);
    }

    @Override
    public void close() {
        delegateMetrics.close();
    }

    @Override
    public void addProperty(final String name, final CharSequence value) {
        delegateMetrics.addProperty(name, value);
    }

    @Override
    public void addDate(final String name, final double date) {
        delegateMetrics.addDate(name, date);
    }

    @Override
    public void addCount(final String name, final double value, final Unit<?> unit) {
        // The three-argument forms forward straight to the delegate rather than to this class's
        // four-argument overrides. A subclass that overrides only the four-argument form does not
        // see these calls.
        delegateMetrics.addCount(name, value, unit);
    }

    @Override
    public void addCount(final String name, final double value,
                         final Unit<?> unit, final int repeatCount) {
        delegateMetrics.addCount(name, value, unit, repeatCount);
    }

    @Override
    public void addLevel(final String name, final double value, final Unit<?> unit) {
        delegateMetrics.addLevel(name, value, unit);
    }

    @Override
    public void addLevel(final String name, final double value,
                         final Unit<?> unit, final int repeatCount) {
        delegateMetrics.addLevel(name, value, unit, repeatCount);
    }

    @Override
    public void addTime(final String name, final double value, final Unit<?> unit) {
        delegateMetrics.addTime(name, value, unit);
    }

    @Override
    public void addTime(final String name, final double value,
                        final Unit<?> unit, final int repeatCount) {
        delegateMetrics.addTime(name, value, unit, repeatCount);
    }
}
