package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.simple.AggregatingReporter;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.Map;
import java.util.Set;

/**
 * This reporter accepts a map from operation names to whitelist sets.
 * When the operation name property is received, the operation name is
 * looked up and the corresponding whitelist set is used for filtering.
 * Missing operation names result in all metrics being filtered out.
 */
public class OperationSetFilteringReporter extends AggregatingReporter {

    private final Map<String, Set<String>> whitelistByOperation;
    /**
     * Kept as a SetFilteringReporter so emit can swap its whitelist. It is the same object the
     * parent aggregates into.
     */
    private final SetFilteringReporter childReporter;

    @CheckForNull
    private CharSequence operation = null;

    public OperationSetFilteringReporter(SetFilteringReporter childReporter, Map<String, Set<String>> whitelistByOperation) {
        super(childReporter);
        this.childReporter = childReporter;
        this.whitelistByOperation = whitelistByOperation;
    }

    @Override
    public void addProperty(Group group, String name, CharSequence value) {
        if ("Operation".equals(name) && whitelistByOperation.containsKey(value)) {
            // If the operation is listed in whitelistByOperation, set the current operation.
            operation = value;
        }
        super.addProperty(group, name, value);
    }

    @Override
    protected void emit() {
        // updateSet runs before super.emit, so the child filters this record with its operation's
        // set. An absent or unlisted operation drops the record.
        if(operation != null && whitelistByOperation.containsKey(operation)) {
            // If the current operation is listed in whitelistByOperation, emit the events.
            childReporter.updateSet(whitelistByOperation.get(operation));
            super.emit();
        }
    }
}
