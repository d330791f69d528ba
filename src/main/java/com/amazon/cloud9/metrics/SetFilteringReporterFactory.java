/*
 * Builds SetFilteringReporter instances around reporters from a delegate factory, all sharing one
 * name set and one filter mode fixed at construction.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.reporter.ReporterFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SetFilteringReporterFactory implements ReporterFactory {
    private final ReporterFactory delegate;
    private final Set<String> set;
    private final boolean isWhitelist;

    private SetFilteringReporterFactory(ReporterFactory delegate, Collection<String> set, boolean isWhitelist) {
        this.delegate = delegate;
        // Copies the names into an unmodifiable set, so later changes to the caller's collection
        // don't reach the reporters, and duplicates collapse.
        this.set = Collections.unmodifiableSet(new HashSet<String>(set));
        this.isWhitelist = isWhitelist;
    }

    @Override
    public SetFilteringReporter newReporter() {
        // Each call asks the delegate for a new reporter and wraps it, and every wrapped reporter
        // shares the same read-only set.
        return isWhitelist ? SetFilteringReporter.fromWhitelist(delegate.newReporter(), set)
                       : SetFilteringReporter.fromBlacklist(delegate.newReporter(), set);
    }

    public static SetFilteringReporterFactory fromWhitelist(ReporterFactory forwardingFactory, Collection<String> whiteList) {
        return new SetFilteringReporterFactory(forwardingFactory, whiteList, true);
    }

    public static SetFilteringReporterFactory fromBlacklist(ReporterFactory forwardingFactory, Collection<String> blackList) {
        return new SetFilteringReporterFactory(forwardingFactory, blackList, false);
    }
}
