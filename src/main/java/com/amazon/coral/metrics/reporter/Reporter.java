package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.Group;

import javax.measure.unit.Unit;

/**
 * An object that emits metrics given metric values, possibly with units, but also possibly unit-less.
 * <p>
 * Reporter defines reporting methods for counts, times, levels, dates and properties.
 * <p>
 * Note: new Reporters should subclass Reporter2.
 * 
 * @see Reporter2
 */
public interface Reporter {

    /**
     * Notifies the reporter that it is about to receive metrics.
     */
    void beginReport();

    /**
     * Notifies the reporter that no further metrics will be reported.
     */
    void endReport();

    /**
     * Reports a property with the given value.
     * 
     * @param group
     *            {@link com.amazon.coral.metrics.Group Metrics group}
     * @param name
     *            metric name
     * @param value
     *            metric value
     */
    void addProperty(Group group, String name, CharSequence value);

    /**
     * Reports a date.
     * 
     * @param group
     *            {@link com.amazon.coral.metrics.Group Metrics group}
     * @param name
     *            metric name
     * @param value
     *            metric value
     */
    void addDate(Group group, String name, double value);

    /**
     * Reports a count, e.g. number of items processed.
     * 
     * @param group
     *            {@link com.amazon.coral.metrics.Group Metrics group}
     * @param name
     *            metric name
     * @param value
     *            metric value
     * @param units
     *            the unit of measure for the metric value
     * @param c
     *            the repeat count
     */
    void addCount(Group group, String name, double value, Unit<?> units, int c);

    /**
     * Reports a level value, e.g. queue depth, free swap space, etc.
     * 
     * @param group
     *            {@link com.amazon.coral.metrics.Group Metrics group}
     * @param name
     *            metric name
     * @param value
     *            metric value
     * @param units
     *            the unit of measure for the metric value
     * @param c
     *            the repeat count
     */
    void addLevel(Group group, String name, double value, Unit<?> units, int c);

    /**
     * Reports a time value, e.g. nanoseconds
     * 
     * @param group
     *            {@link com.amazon.coral.metrics.Group Metrics group}
     * @param name
     *            metric name
     * @param value
     *            metric value
     * @param units
     *            the unit of measure for the metric value
     * @param c
     *            the repeat count
     */
    void addTime(Group group, String name, double value, Unit<?> units, int c);

}
