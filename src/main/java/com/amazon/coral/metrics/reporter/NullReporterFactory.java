/*
 * Returns one shared NullReporter for every call, since it holds no per-report state.
 */
package com.amazon.coral.metrics.reporter;

/**
 * A no-op {@link ReporterFactory}.
 */
public class NullReporterFactory implements ReporterFactory {

    private static final NullReporter reporter = new NullReporter();

    @Override
    public NullReporter newReporter() {
        return reporter;
    }

}
