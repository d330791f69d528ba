/*
 * Wraps a reporter so that every entry call runs directly on the caller's thread while only
 * endReport is handed to an Executor. The producing thread thus returns from endReport without
 * waiting for the delegate to finish its output. The delegate sees its add calls on the caller's
 * thread and its endReport later on an executor thread; whether and when that runs depends
 * entirely on the executor.
 */
package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.helper.Dimension;
import com.amazon.coral.metrics.helper.Reporter2Helper;

import java.util.concurrent.Executor;

import javax.measure.unit.Unit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Forwards reporter method calls to a delegate, running the delegate's
 * endReport on the associated executor.
 */
class OffloadingReporter implements Reporter2 {

    private static final Log LOG = LogFactory.getLog(OffloadingReporter.class);

    private final Reporter delegate;

    private final Executor executor;

    public OffloadingReporter(Reporter delegate, Executor executor) {
        if (delegate == null) {
            throw new IllegalArgumentException();
        }
        if (executor == null) {
            throw new IllegalArgumentException();
        }
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public void beginReport() {
        delegate.beginReport();
    }

    @Override
    public void addProperty(Group group, String name, CharSequence value) {
        delegate.addProperty(group, name, value);
    }

    @Override
    public void addDate(Group group, String name, double value) {
        delegate.addDate(group, name, value);
    }

    @Override
    public void addCount(Group group, String name, double value, Unit<?> units, int c) {
        delegate.addCount(group, name, value, units, c);
    }

    @Override
    public void addLevel(Group group, String name, double value, Unit<?> units, int c) {
        delegate.addLevel(group, name, value, units, c);
    }

    @Override
    public void addTime(Group group, String name, double value, Unit<?> units, int c) {
        delegate.addTime(group, name, value, units, c);
    }

    @Override
    public void addMetric(Group group, String name, double value, Unit<?> units, Dimension... dimensions) {
        // The delegate is typed as Reporter, which lacks addMetric, so the shared helper receives
        // it together with this class and logger.
        Reporter2Helper.stdDelegatingAddMetric(group, name, value, units, dimensions, LOG,
            this.getClass(), delegate);
    }

    @Override
    public void addRatio(Group group, String name, double value, int c, Dimension... dimensions) {
        Reporter2Helper.stdDelegatingAddRatio(group, name, value, c, dimensions, LOG, this.getClass(), delegate);
    }

    @Override
    public void endReport() {
        // All earlier add calls have returned before the task is queued, so the delegate's end
        // always follows them; if the executor drops the task, that report's endReport never runs.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delegate.endReport();
            }
        });
    }

}
