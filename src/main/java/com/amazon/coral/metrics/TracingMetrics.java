package com.amazon.coral.metrics;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A DelegatingMetrics that logs an error whenever an instance of this class is GCed before being closed.
 * 
 * @see TracingMetricsFactory 
 */
class TracingMetrics extends DelegatingMetrics {
    private static final Log log = LogFactory.getLog(TracingMetrics.class);

    private volatile boolean isClosed = false;
    private final TracingMetricsFactory tracingMetricsFactory;
    private final UnclosedMetricsException originatingStackTrace;
    
    /**
     * Creates a new TracingMetrics.
     * 
     * @param tracingMetricsFactory the factory that created this instance
     * @param delegateMetrics the Metrics to wrap
     */
    TracingMetrics(final TracingMetricsFactory tracingMetricsFactory, final Metrics delegateMetrics) {
        super(tracingMetricsFactory, delegateMetrics);
        this.tracingMetricsFactory = tracingMetricsFactory;
        // Never thrown. It is created here only to capture the stack of the code that created this
        // instance, for the finalizer's log message.
        this.originatingStackTrace = new UnclosedMetricsException();
    }
    
    @Override
    protected void finalize() throws Throwable {
        // Runs on the finalizer thread, which is why isClosed is volatile.
        if (!isClosed) {
            log.error("Metrics instance (" + this + ") garbage collected without being closed.  "
                    + "This may result in dropped metrics.  "
                    + "The metrics instance was *created* at the following stack trace: ", originatingStackTrace);
        }
        // Called whether or not the leak was logged.
        super.finalize();
    }
    
    @Override
    @Deprecated
    public MetricsFactory getMetricsFactory() {
        /* We use the cached tracingMetricsFactory, instead of delegating the API,
         * because that's what newMetrics() does.
         */
        return tracingMetricsFactory;
    }
    
    @Override
    public Metrics newMetrics() {
        // Child metrics are wrapped as well, so a child that is never closed is also reported.
        Metrics collaboratingDelegateMetrics = getDelegateMetrics().newMetrics();
        return new TracingMetrics(tracingMetricsFactory, collaboratingDelegateMetrics);
    }

    @Override
    public Metrics newMetrics(final Group group) {
        Metrics collaboratingDelegateMetrics = getDelegateMetrics().newMetrics(group);
        return new TracingMetrics(tracingMetricsFactory, collaboratingDelegateMetrics);
    }
    
    @Override
    public void close() {
        // set this before calling super.close() so we can always trust the flag
        isClosed = true;
        super.close();
    }
    
    /**
     * Carries only a stack trace and never escapes this class.
     */
    private static class UnclosedMetricsException extends RuntimeException { }
}
