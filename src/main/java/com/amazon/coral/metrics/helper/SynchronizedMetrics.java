package com.amazon.coral.metrics.helper;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.measure.unit.Unit;

/**
 * A thread-safe <code>com.amazon.coral.metrics.Metrics</code> implementation that delegates to another
 * <code>com.amazon.coral.metrics.Metrics</code> implementation and is only different because it implemented with
 * synchronization in all its methods.
 */
class SynchronizedMetrics extends DelegateMetrics {

    /**
     * Constructs a <code>SynchronizedMetrics</code> that delegates to <code>delegate</code>.
     * 
     * @param delegate
     *        The <code>Metrics</code> instance to delegate to.
     */
    protected SynchronizedMetrics(Metrics delegate) {
        // Every override locks on this wrapper, not on the delegate. Only calls made through this
        // wrapper are serialized; code holding the delegate directly bypasses the lock.
        super(delegate);
    }

    /**
     * Adds a count to this Metrics by delegating to the <code>Metrics</code> instance in {@link #delegate} (the same as
     * <code>delegate.addCount(name, value, unit, repeat)</code>) from a synchronized method.
     * 
     * @param name
     *        The count name.
     * @param value
     *        The count value.
     * @param unit
     *        The units for the count.
     * @param repeat
     *        The number of times to report this count value.
     */
    @Override
    public synchronized void addCount(String name, double value, Unit<?> unit, int repeat) {
        // The monitor is held for the whole delegate call, so a slow delegate blocks every other
        // thread using this wrapper.
        super.addCount(name, value, unit, repeat);
    }

    /**
     * Adds a date to this Metrics by delegating to the <code>Metrics</code> instance in {@link #delegate} (the same as
     * <code>delegate.addDate(name, t)</code>) from a synchronized method.
     * 
     * @param name
     *        The date name.
     * @param t
     *        The date to record.
     */
    @Override
    public synchronized void addDate(String name, double t) {
        // Uses the same monitor as the other adds, so dates and counts from different threads
        // never interleave inside the delegate.
        super.addDate(name, t);
    }

    /**
     * Adds a level to this Metrics by delegating to the <code>Metrics</code> instance in {@link #delegate} (the same as
     * <code>delegate.addLevel(name, value, unit, repeat)</code>) from a synchronized method.
     * 
     * @param name
     *        The level name.
     * @param value
     *        The level value.
     * @param unit
     *        The level units.
     * @param repeat
     *        The number of times to report this level value.
     */
    @Override
    public synchronized void addLevel(String name, double value, Unit<?> unit, int repeat) {
        super.addLevel(name, value, unit, repeat);
    }

    /**
     * Adds a property to this Metrics by delegating to the <code>Metrics</code> instance in {@link #delegate} (the same
     * as <code>delegate.addProperty(name, v)</code>) from a synchronized method.
     * 
     * @param name
     *        The property name.
     * @param v
     *        The property value.
     */
    @Override
    public synchronized void addProperty(String name, CharSequence v) {
        super.addProperty(name, v);
    }

    /**
     * Adds a time to this Metrics by delegating to the <code>Metrics</code> instance in {@link #delegate} (the same as
     * <code>delegate.addTime(name, value, unit, repeat)</code>) from a synchronized method.
     * 
     * @param name
     *        The time name.
     * @param value
     *        The time value.
     * @param unit
     *        The time units.
     * @param repeat
     *        The number of times to report this time value.
     */
    @Override
    public synchronized void addTime(String name, double value, Unit<?> unit, int repeat) {
        super.addTime(name, value, unit, repeat);
    }

    /**
     * Closes this Metrics by delegating to the <code>Metrics</code> instance in {@link #delegate} (the same as
     * <code>delegate.close()</code>) from a synchronized method.
     */
    @Override
    public synchronized void close() {
        // Takes the same lock as the adds, so close cannot run while another thread is part-way
        // through an add on this wrapper.
        super.close();
    }

    /**
     * Returns the Metrics Factory by delegating to the <code>Metrics</code> instance in {@link #delegate} (the same as
     * <code>delegate.getMetricsFactory()</code>) from a synchronized method.
     */
    @Override
    @Deprecated
    public synchronized MetricsFactory getMetricsFactory() {
        // Locked like the other methods, so it never runs alongside a synchronized call on this
        // wrapper.
        return super.getMetricsFactory();
    }

    /**
     * Returns a new Metrics by delegating to the <code>Metrics</code> instance in {@link #delegate} (the same as
     * <code>delegate.newMetrics(g)</code>) from a synchronized method.
     */
    @Override
    public synchronized Metrics newMetrics(Group g) {
        // Only the creation call holds this lock; calls on the returned Metrics get no locking
        // from this wrapper.
        return super.newMetrics(g);
    }

}
