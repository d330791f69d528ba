package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.ReporterFactory;

/** This factory generates {@link HttpsCensoringReporter}s. */
public class HttpsCensoringReporterFactory implements ReporterFactory {

    /** The child factory that will generate the reporter to be wrapped. */
    private final ReporterFactory childFactory;

    /**
     * Construct a new instance of the factory.
     *
     * @param childFactory the child factory that will generate the reporter to
     *                     which this factory will forward messages
     * @throws IllegalArgumentException if {@code childFactory} is {@code null}
     */
    public HttpsCensoringReporterFactory(ReporterFactory childFactory)
        throws IllegalArgumentException
    {
        // Rejecting null here makes a missing child factory fail at construction rather than on
        // the first newReporter call.
        if (childFactory == null) {
            throw new IllegalArgumentException("childFactory was null.");
        }
        this.childFactory = childFactory;
    }

    /**
     * Create a new HTTPS-scanning reporter.
     *
     * @return a new reporter that scans for HTTPS URLs
     */
    @Override
    public Reporter newReporter() {
        // Each call wraps a fresh child reporter, so data is censored before the child sees it. If
        // the child factory returns null, the wrapper constructor throws IllegalArgumentException.
        return new HttpsCensoringReporter(childFactory.newReporter());
    }
}
