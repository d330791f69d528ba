package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.simple.AggregatingReporter;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An {@link AggregatingReporter} that captures all the reported metrics and aggregates them,
 * emitting them through a {@link PrivateBrowsingUrlCensoringReporter} only when their
 * operation is whitelisted.
 */
public class PrivateBrowsingReporter extends AggregatingReporter {
    private static final Logger logger = LoggerFactory.getLogger(PrivateBrowsingReporter.class);

    /**
     * The value of {@link MetricsConstants.PropertyKey#Operation} for the metrics.
     */
    @CheckForNull
    private CharSequence operation =  null;

    /**
     * This is a copy made at construction, so whitelist reloads in the factory do not affect a
     * reporter that already exists.
     */
    private final Set<String> operationWhitelist;

    /**
     * Instantiates a new instance with a delegator underlying.
     * @param delegator the delegator
     * @param operationWhitelist allowlist of metrics operations
     */
    public PrivateBrowsingReporter(Reporter delegator, Set<String> operationWhitelist) {
        // The delegate is wrapped here, so metrics that pass the whitelist still have their URLs
        // censored.
        super(new PrivateBrowsingUrlCensoringReporter(delegator));
        this.operationWhitelist = ImmutableSet.copyOf(operationWhitelist);
    }

    /**
     * Remembers the Operation property value, then forwards the property.
     * <p/>
     * {@inheritDoc}
     *
     */
    @Override
    public void addProperty(Group group, String name, CharSequence value) {
        // The last Operation value wins if the property is added more than once.
        if (MetricsConstants.PropertyKey.Operation.name().equals(name)) {
            this.operation = value;
        }
        super.addProperty(group, name, value);
    }

    /**
     * Emits metrics only if the operation is whitelisted.
     */
    @Override
    protected void emit() {
        // If no Operation property was added, operation stays null. ImmutableSet.contains(null)
        // returns false, so the aggregate is suppressed.
        if (this.operationWhitelist.contains(operation)) {
            super.emit();
        } else {
            logger.debug("Operation - " + operation + " - is not whitelisted and will be suppressed in private mode.");
        }

    }

}
