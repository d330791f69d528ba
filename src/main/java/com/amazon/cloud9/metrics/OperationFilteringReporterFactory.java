/*
 * Wraps each reporter from the delegate factory in an OperationFilteringReporter. All of them
 * share one set of allowed operation names.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.ReporterFactory;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * A reporter factory whose reporters only emit metrics for the allowed operations.
 */
public class OperationFilteringReporterFactory implements ReporterFactory {

    private final ReporterFactory delegate;

    private final Set<String> allowedOperations;

    public OperationFilteringReporterFactory(ReporterFactory delegate, Set<String> allowedOperations) {

        this.delegate = delegate;
        this.allowedOperations = allowedOperations;
    }

    public OperationFilteringReporterFactory(ReporterFactory delegate, String[] allowedOperations) {
        // ImmutableSet.copyOf copies the array, so changing the array later has no effect. A null
        // element throws NullPointerException here.
        this(delegate, ImmutableSet.copyOf(allowedOperations));
    }

    @Override
    public Reporter newReporter() {
        // A new filtering reporter is made for each call, so the allowed-operation flag is tracked
        // separately for each reporter.
        return new OperationFilteringReporter(delegate.newReporter(), allowedOperations);
    }
}
