/*
 * Serializes whole reports across threads. beginReport takes a permit from a shared Semaphore
 * before opening the child's report, and endReport gives it back after the child's report closes.
 * With a one-permit semaphore, only one report is open at a time among all reporters that share
 * it. Calls between begin and end are forwarded with no further locking, because the held permit
 * guards them. Each beginReport must be matched by exactly one endReport; otherwise the permit is
 * never returned and later beginReport calls wait.
 */
package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.helper.Dimension;
import com.amazon.coral.metrics.helper.Reporter2Helper;

import java.util.concurrent.Semaphore;

import javax.measure.unit.Unit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class SynchronizingReporter implements Reporter2 {

    private static final Log LOG =
        LogFactory.getLog(SynchronizingReporter.class);

    final Reporter childReporter;

    /**
     * Shared with the other reporters made by the same factory; its permit count caps how many of
     * their reports may be open at once.
     */
    final Semaphore semaphore;

    SynchronizingReporter(final Semaphore semaphore,
                          final Reporter childReporter) {
        if (childReporter == null) {
            throw new IllegalArgumentException(
                    "childReporter must not be null");
        }
        if (semaphore == null) {
            throw new IllegalArgumentException("semaphore must not be null");
        }
        this.childReporter = childReporter;
        this.semaphore = semaphore;
    }

    @Override
    public void beginReport() {
        // Loops until acquire succeeds. An InterruptedException is caught and the wait resumes, so
        // beginReport returns only once a permit is held.
        boolean isOK = false;
        while (!isOK) {
            isOK = false;
            try {
                this.semaphore.acquire();
                isOK = true;
            } catch (InterruptedException e) {
                // ignore
            }
        }
        // The child's report is opened only after the permit is held, so the child's begin also
        // falls inside the guarded region.
        this.childReporter.beginReport();
    }

    @Override
    public void addProperty(final Group group,
                            final String name,
                            final CharSequence value) {
        this.childReporter.addProperty(group, name, value);
    }

    @Override
    public void addDate(final Group group,
                        final String name,
                        final double value) {
        this.childReporter.addDate(group, name, value);
    }

    @Override
    public void addCount(final Group group,
                         final String name,
                         final double value,
                         final Unit<?> units,
                         final int repeat) {
        this.childReporter.addCount(group, name, value, units, repeat);
    }

    @Override
    public void addTime(final Group group,
                        final String name,
                        final double value,
                        final Unit<?> units,
                        final int repeat) {
        this.childReporter.addTime(group, name, value, units, repeat);
    }

    @Override
    public void addLevel(final Group group,
                         final String name,
                         final double value,
                         final Unit<?> units,
                         final int repeat) {
        this.childReporter.addLevel(group, name, value, units, repeat);
    }

    @Override
    public void addMetric(final Group group,
                          final String name,
                          final double value,
                          final Unit<?> unit,
                          final Dimension... dimensions) {

        Reporter2Helper.stdDelegatingAddMetric(group, name, value, unit,
                dimensions, LOG, getClass(), this.childReporter);
    }

    @Override
    public void addRatio(final Group group,
                         final String name, final double ratio,
                         final int count,
                         final Dimension... dimensions) {

        Reporter2Helper.stdDelegatingAddRatio(group, name, ratio, count,
                dimensions, LOG, getClass(), this.childReporter);
    }

    @Override
    public void endReport() {
        // The finally block releases the permit even when the child's endReport throws, so threads
        // waiting in beginReport are not left blocked.
        try {
            this.childReporter.endReport();
        } finally {
            this.semaphore.release();
        }
    }
}
