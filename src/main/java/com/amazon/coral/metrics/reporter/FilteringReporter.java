package com.amazon.coral.metrics.reporter;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.helper.Dimension;
import com.amazon.coral.metrics.helper.Reporter2Helper;

import java.util.Iterator;
import java.util.List;

import javax.measure.unit.Unit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This {@linkplain com.amazon.coral.metrics.reporter.Reporter} provides
 * filtered access to a delegate. Entries are filtered by matching their names
 * against the configured prefixes and suffixes.
 */
class FilteringReporter implements Reporter2 {

    /**
     * This instance's log.
     */
    private static final Log LOG = LogFactory.getLog(FilteringReporter.class);

    /**
     * The child reporter of this instance.
     */
    private final Reporter childReporter;

    /**
     * The prefixes to be filtered. Subject to the {@linkplain #exclusive}
     * parameter.
     */
    private final List<String> prefixFilters;

    /**
     * The suffixes to be filtered. Subject to the {@linkplain #exclusive}
     * parameter.
     */
    private final List<String> suffixFilters;

    /**
     * Whether these filters are exclusive. If so, a match results in
     * exclusion; otherwise only matches are passed through.
     */
    private final boolean exclusive;

    /**
     * The only constructor.
     *
     * @param childReporter
     *            the {@code Reporter} to which this instance would dispatch
     * @param exclusive
     *            whether a match excludes an entry
     * @param prefixFilters
     *            the prefixes to filter
     * @param suffixFilters
     *            the suffixes to filter
     */
    FilteringReporter(
            Reporter childReporter,
            boolean exclusive,
            List<String> prefixFilters,
            List<String> suffixFilters) {
        // All three arguments are required. The lists are stored as given, not copied, so later
        // changes to them change the filtering.
        if (childReporter == null) {
            throw new IllegalArgumentException();
        }
        if (prefixFilters == null) {
            throw new IllegalArgumentException();
        }
        if (suffixFilters == null) {
            throw new IllegalArgumentException();
        }

        this.childReporter = childReporter;
        this.prefixFilters = prefixFilters;
        this.suffixFilters = suffixFilters;
        this.exclusive = exclusive;
    }

    /**
     * Performs the actual filtering. A name matches if it starts with one of
     * the prefixes or ends with one of the suffixes.
     *
     * If the filters are exclusive, matching names are filtered off;
     * otherwise, names that match nothing are filtered off.
     *
     * @param group
     *            the {@linkplain Group} of the entry
     * @param name
     *            the name of the entry
     * @return true if the entry should be filtered off, and false otherwise
     */
    boolean filter(Group group, String name) {
        // A true result means drop. Prefixes are checked before suffixes, and the first match
        // decides, so a name matching both is decided by its prefix.
        boolean result = true;
        boolean noMatch = false;

        // With both lists empty nothing matches, so an exclusive filter passes every name and an
        // inclusive one drops every name. An empty-string prefix or suffix matches every name.
        for (String pre : this.prefixFilters) {
            if (name.startsWith(pre)) {
                if (!this.exclusive) {
                    result = false;
                }
                return result; // true on exclusive and false on !exclusive
            }
        }

        for (String suff : this.suffixFilters) {
            if (name.endsWith(suff)) {
                if (!this.exclusive) {
                    result = false; // matched !exclusive -> passed through
                }

                // matched, and this is exclusive, so filter it off
                // matched, and is not exclusive, so pass it through.
                return result;
            }
        }

        // we get here if it matches neither
        // if this is exclusive then nothing matched, so pass it through
        // (noMatch); otherwise filter it off.
        return !this.exclusive ? true : noMatch;
    }

    @Override
    public void beginReport() {
        // Begin and end are always forwarded, so the child sees a complete report even when every
        // entry is filtered off.
        this.childReporter.beginReport();
    }

    @Override
    public void addProperty(Group group, String name, CharSequence value) {
        if (!this.filter(group, name)) {
            this.childReporter.addProperty(group, name, value);
        }
    }

    @Override
    public void addDate(Group group, String name, double value) {
        if (!this.filter(group, name)) {
            this.childReporter.addDate(group, name, value);
        }
    }

    @Override
    public void addCount(Group group, String name, double x, Unit<?> unit,
            int n) {
        if (!this.filter(group, name)) {
            this.childReporter.addCount(group, name, x, unit, n);
        }
    }

    @Override
    public void addTime(Group group, String name, double x, Unit<?> unit, int n) {
        if (!this.filter(group, name)) {
            this.childReporter.addTime(group, name, x, unit, n);
        }
    }

    @Override
    public void addLevel(Group group, String name, double x, Unit<?> unit,
            int n) {
        if (!this.filter(group, name)) {
            this.childReporter.addLevel(group, name, x, unit, n);
        }
    }

    @Override
    public void addMetric(Group group, String name, double value, Unit<?> unit,
            Dimension... dimensions) {
        if (!this.filter(group, name)) {
            // Only the name decides; the value, unit and dimensions play no part in filtering.
            Reporter2Helper.stdDelegatingAddMetric(group, name, value, unit, dimensions, LOG, this.getClass(), this.childReporter);
        }
    }

    @Override
    public void addRatio(Group group, String name, double amount,
            int invocations, Dimension... dimensions) {
        if (!this.filter(group, name)) {
            Reporter2Helper.stdDelegatingAddRatio(group, name, amount, invocations, dimensions, LOG, this.getClass(), this.childReporter);
        }
    }

    @Override
    public void endReport() {
        this.childReporter.endReport();
    }
}
