/*
 * Aggregates one record's metrics and forwards them to the child reporter only if an "Operation"
 * property among the allowed names was added. Otherwise the record is dropped when emit is called.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.simple.AggregatingReporter;

import java.util.Set;

public class OperationFilteringReporter extends AggregatingReporter {

    private final Set<String> allowedOperations;
    /**
     * Nothing in this class resets the flag, so a single matching Operation property enables
     * emission for the rest of this reporter's life.
     */
    private volatile boolean containsAllowedOperation = false;

    public OperationFilteringReporter(Reporter childReporter, Set<String> allowedOperations) {
        super(childReporter);
        this.allowedOperations = allowedOperations;
    }

    @Override
    public void addProperty(Group group, String name, CharSequence value) {
        if ("Operation".equals(name)) {
            // Matching calls contains on the set with the raw CharSequence, so it depends on the
            // equals of the set's elements.
            if (allowedOperations.contains(value)) {
                containsAllowedOperation = true;
            }
        }
        super.addProperty(group, name, value);
    }

    @Override
    protected void emit() {
        if (containsAllowedOperation) {
            super.emit();
        }
    }
}
