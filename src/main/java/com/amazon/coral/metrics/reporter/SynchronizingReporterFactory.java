/*
 * Builds SynchronizingReporter wrappers around reporters from a child factory, all sharing one
 * Semaphore, so their reports open one at a time, or as many at once as the semaphore has permits.
 */
package com.amazon.coral.metrics.reporter;

import java.util.concurrent.Semaphore;

public class SynchronizingReporterFactory implements ReporterFactory {

    final ReporterFactory childReporterFactory;

    final Semaphore semaphore;

    public SynchronizingReporterFactory(
            final ReporterFactory childReporterFactory) {
        // A single permit makes reports from every reporter of this factory mutually exclusive.
        this(new Semaphore(1), childReporterFactory);
    }

    SynchronizingReporterFactory(final Semaphore semaphore,
            final ReporterFactory childReporterFactory) {
        if (childReporterFactory == null) {
            throw new IllegalArgumentException(
                    "childReporterFactory must not be null");
        }
        if (semaphore == null) {
            throw new IllegalArgumentException("Semaphore must not be null");
        }
        this.childReporterFactory = childReporterFactory;
        this.semaphore = semaphore;
    }

    @Override
    public SynchronizingReporter newReporter() {
        // Each call creates a new child reporter but passes the same semaphore instance.
        return new SynchronizingReporter(this.semaphore,
                this.childReporterFactory.newReporter());
    }
}
