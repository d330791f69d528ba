package com.amazon.coral.metrics;

import com.amazon.coral.metrics.helper.Dimension;

import java.io.Closeable;

import javax.measure.unit.Unit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The fundamental class for observing the runtime.
 */


public abstract class Metrics
implements Closeable {
	/** Logger for calls to operations an implementation does not support. */
	private static final Log DEFAULT_LOG = LogFactory.getLog(Metrics.class);

	public abstract MetricsFactory getMetricsFactory();

    public abstract void addProperty(final String name, final CharSequence value);

    public abstract void addDate(final String name, final double value);

    /**
     * The three-argument overload below passes 1 as repeatCount.
     */
    public abstract void addCount(final String name, final double value, final Unit<?> unit, final int repeatCount);

    public abstract void addLevel(final String name, final double value, final Unit<?> unit, final int repeatCount);

    public abstract void addTime(final String name, final double value, final Unit<?> unit, final int repeatCount);
    
    /**
     * Allows you to log a metric that may be affected by the values of key Dimensions. 
     * Not supported by all implementations; this default only logs a warning.
     * 
     * @param name Name of the metric
     * @param value Metric value
     * @param unit Unit of the metric value
     * @param dimensions 0 or more dimensions by which the metric can be sliced
     */
    public void addMetric(final String name, 
                          final double value, 
                          final Unit<?> unit, 
                          final Dimension... dimensions) {
    	// Implementations that don't override this drop the data point after a warning; nothing is
    	// thrown.
    	DEFAULT_LOG.warn(
    			"addMetric() called on a metrics object that doesn't support this method.");
    }
    
    /**
     * Allows you to log a ratio that may be affected by the values of key Dimensions. 
     * Not supported by all implementations; this default only logs a warning.
     * 
     * @param name The name of the ratio.
     * @param ratio The ratio value.
     * @param count The count associated with the ratio.
     * @param dimensions 0 or more dimensions by which the ratio can be sliced
     */
    public void addRatio(final String name, 
    		             final double ratio, 
    		             final int count, 
    		             final Dimension... dimensions) {
        DEFAULT_LOG.warn(
        		"addRatio() called on a metrics object that doesn't support this method.");
    }
    
    /**
     * Creates a child record for the given group. Whether the child shares reporters or delegates
     * depends on the subclass.
     */
    public abstract Metrics newMetrics(Group group);

    /**
     * The same as newMetrics(GroupBuilder.DEFAULT_GROUP)
     */
    public Metrics newMetrics() {
        // Dispatches to the subclass's newMetrics(Group).
        return newMetrics(GroupBuilder.DEFAULT_GROUP);
    }

    /**
     * Equivalent to addCount(name, value, unit, 1);
     */
    public void addCount(final String name, final double value, final Unit<?> unit) {
        // Dispatches virtually, so a subclass that overrides only the four-argument form still
        // receives these calls.
        addCount(name, value, unit, 1);
    }

    /**
     * Equivalent to addLevel(name, value, unit, 1);
     */
    public void addLevel(final String name, final double value, final Unit<?> unit) {
        addLevel(name, value, unit, 1);
    }

    /**
     * Equivalent to addTime(name, value, unit, 1);
     */
    public void addTime(final String name, final double value, final Unit<?> unit) {
        addTime(name, value, unit, 1);
    }

    /**
     * Ends this record. Declared without a checked exception.
     */
    @Override
    public abstract void close();
}
