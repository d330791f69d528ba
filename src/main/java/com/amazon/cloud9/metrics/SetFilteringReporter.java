/*
 * Each metric callback reaches the delegate only when filterAccepts allows its name, while
 * beginReport and endReport always pass through. The set is checked on every call and can be
 * replaced between calls with updateSet. The set is held by reference, so changes the caller makes
 * to it show up in later checks.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.reporter.Reporter;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.Set;

import javax.measure.unit.Unit;

/**
 * A Reporter that filters metrics by name based on a set of strings.
 *
 * Either a whitelist of acceptable metric names or a blacklist of unacceptable
 * metric names can be supplied to determine which metrics are passed along to
 * the delegate reporter. The set can be changed by calling the
 * updateSet() method.
 */
public class SetFilteringReporter implements Reporter {
    private final Reporter delegate;
    private final boolean isWhitelist;
    /**
     * Null only if a factory method was given null; filterAccepts then throws on the first metric
     * rather than at construction.
     */
    @CheckForNull
    private Set<String> set;

    private SetFilteringReporter(Reporter delegate, Set<String> set, boolean isWhitelist) {
        this.delegate = delegate;
        this.set = set;
        this.isWhitelist = isWhitelist;
    }

    public static SetFilteringReporter fromWhitelist(Reporter delegate, Set<String> whiteList) {
        return new SetFilteringReporter(delegate, whiteList, true);
    }

    public static SetFilteringReporter fromBlacklist(Reporter delegate, Set<String> blackList) {
        return new SetFilteringReporter(delegate, blackList, false);
    }

    @Override
    public void beginReport() {
        delegate.beginReport();
    }

    @Override
    public void addProperty(Group group, String name, CharSequence value) {
        if (filterAccepts(name)) {
            delegate.addProperty(group, name, value);
        }
    }

    @Override
    public void addDate(Group group, String name, double value) {
        if (filterAccepts(name)) {
            delegate.addDate(group, name, value);
        }
    }

    @Override
    public void addCount(Group group, String name, double value, Unit<?> unit, int repeat) {
        if (filterAccepts(name)) {
            delegate.addCount(group, name, value, unit, repeat);
        }
    }

    @Override
    public void addLevel(Group group, String name, double value, Unit<?> unit, int repeat) {
        if (filterAccepts(name)) {
            delegate.addLevel(group, name, value, unit, repeat);
        }
    }

    @Override
    public void addTime(Group group, String name, double value, Unit<?> unit, int repeat) {
        if (filterAccepts(name)) {
            delegate.addTime(group, name, value, unit, repeat);
        }
    }

    private boolean filterAccepts(String metricName) {
        if (set == null) {
            throw new IllegalArgumentException("set is null");
        }
        // A whitelist passes names in the set, and a blacklist passes names not in it. With the
        // set {Latency}, Latency passes a whitelist but is dropped by a blacklist, and Errors does
        // the reverse.
        return isWhitelist ? set.contains(metricName) : !set.contains(metricName);
    }

    @Override
    public void endReport() {
        delegate.endReport();
    }

    /**
     * Rejecting null keeps filterAccepts working after a swap. The whitelist or blacklist mode
     * chosen at construction never changes.
     */
    public void updateSet(Set<String> set) {
        if (set == null) {
            throw new IllegalArgumentException("set is null");
        }
        this.set = set;
    }
}
