/*
 * Adapts a plain Reporter to the Reporter2 interface. The begin and end calls and the property,
 * date, count, level and time calls pass straight through with their arguments unchanged. The
 * dimensioned addMetric and addRatio calls go instead to Reporter2Helper's standard delegating
 * methods, together with the wrapped reporter, this class and its logger. The helper decides
 * whether the call reaches the wrapped reporter.
 */
package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.helper.Dimension;
import com.amazon.coral.metrics.helper.Reporter2Helper;

import javax.measure.unit.Unit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Passes every call on to the reporter it wraps; metrics and ratios only where that reporter is a
 * {@link Reporter2}, with a warning otherwise.
 */
class JSTMigrationReporter implements Reporter2 {

    private static final Log LOG = LogFactory.getLog(JSTMigrationReporter.class);

    /**
     * Typed as the older Reporter interface, so it may not offer addMetric or addRatio itself.
     */
    private final Reporter internalReporter;

    JSTMigrationReporter(final Reporter internalReporter) {
        this.internalReporter = internalReporter;
    }

    @Override
    public void beginReport() {
        internalReporter.beginReport();
    }

    @Override
    public void endReport() {
        internalReporter.endReport();
    }

    @Override
    public void addProperty(final Group group, final String name, final CharSequence value) {
        internalReporter.addProperty(group, name, value);
    }

    @Override
    public void addDate(final Group group, final String name, final double value) {
        internalReporter.addDate(group, name, value);
    }

    @Override
    public void addCount(final Group group, final String name, final double value, final Unit<?> units, final int c) {
        internalReporter.addCount(group, name, value, units, c);
    }

    @Override
    public void addLevel(final Group group, final String name, final double value, final Unit<?> units, final int c) {
        internalReporter.addLevel(group, name, value, units, c);
    }

    @Override
    public void addTime(final Group group, final String name, final double value, final Unit<?> units, final int c) {
        internalReporter.addTime(group, name, value, units, c);
    }

    @Override
    public void addMetric(final Group group, final String name, final double value, final Unit<?> units,
            final Dimension... dimensions) {
        // Hands the helper this class's logger and class along with the wrapped reporter; the
        // choice between forwarding and warning is made in the helper.
        Reporter2Helper.stdDelegatingAddMetric(group, name, value, units, dimensions, LOG, getClass(),
                internalReporter);
    }

    @Override
    public void addRatio(final Group group, final String name, final double value, final int c,
            final Dimension... dimensions) {
        // Follows the same route as addMetric, with the ratio's count taking the place of a unit.
        Reporter2Helper.stdDelegatingAddRatio(group, name, value, c, dimensions, LOG, getClass(),
                internalReporter);
    }
}
