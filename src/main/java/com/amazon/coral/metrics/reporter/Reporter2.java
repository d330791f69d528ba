package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.helper.Dimension;

import javax.measure.unit.Unit;

/**
 * All reporters should extend this interface, rather than Reporter directly.
 */
public interface Reporter2 extends Reporter {

    /**
     * Reports a Metric with the given value.
     * 
     * @param group
     *            {@link com.amazon.coral.metrics.Group Metrics group}
     * @param name
     *            metric name
     * @param value
     *            metric value
     */
    void addMetric(Group group, String name, double value, Unit<?> units, Dimension... dimensions);

    /**
     * Reports a Ratio with the given value and its count.
     * 
     * @param group
     *            {@link com.amazon.coral.metrics.Group Metrics group}
     * @param name
     *            metric name
     * @param value
     *            metric value
     * @param c
     *            the count of this ratio
     */
    void addRatio(Group group, String name, double value, int c, Dimension... dimensions);

}
