/*
 * Metrics factory whose querylog reporter writes to a caller-supplied stream, and which keeps a
 * reference to that stream so close can release it.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.DefaultMetricsFactory;
import com.amazon.coral.metrics.reporter.QuerylogReporterFactory;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A metrics factory that can clean up after itself
 */
public class CloseableQuerylogMetricsFactory extends DefaultMetricsFactory {

    private final OutputStream stream;

    public CloseableQuerylogMetricsFactory(final OutputStream stream) {
        super(new QuerylogReporterFactory(stream));
        this.stream = stream;
    }

    /**
     * Call this only after metrics from this factory are finished, because the reporter writes to
     * this same stream.
     */
    public void close() throws IOException {
        stream.close();
    }

}
