package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.ReporterFactory;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Only allows {@link MetricsContainer}s whose Operation properties are paired with a given set of
 * properties.  Several "base" properties are allowed for all metrics containers. eg {@link MetricsConstants.PropertyKey#ConnectionType}.
 */
public class OperationSetFilteringReporterFactory implements ReporterFactory {
    /**
     * Every allowed operation also accepts these names, so the Operation and Source properties
     * that identify a report are never filtered out by a per-operation list.
     */
    private static final Set<String> COMMON_METRIC_PROPERTIES = ImmutableSet.copyOf(Arrays.asList(
            MetricsConstants.PropertyKey.DeviceToken.name(),
            MetricsConstants.PropertyKey.ConnectionType.name(),
            MetricsConstants.PropertyKey.ConnectionSubType.name(),
            "Operation",
            "Source"));

    private final ReporterFactory delegate;
    private final Map<String, Set<String>> allowedOperations;

    /**
     * Metrics containers will be allowed if and only if they meet the following conditions
     * <ol>
     *     <li>Have the Operation property</li>
     *     <li>Their Operation maps to a key in whitelistByOperation</li>
     *     <li>All other metrics properties are in whitelistByOperation mapped by the operation parameter</li>
     * </ol>
     * @param whitelistByOperation Maps allowed Operations onto a set of property names.
     */
    public OperationSetFilteringReporterFactory(final ReporterFactory delegate, final Map<String, Set<String>> whitelistByOperation) {
        this.delegate = delegate;

        // Each operation maps to its own set plus COMMON_METRIC_PROPERTIES. For example,
        // {Direction} becomes Direction plus the five common names. Operations absent from the
        // given map get no entry.
        final Map<String, Set<String>> newAllowedOperations = new HashMap<String, Set<String>>();
        for (Map.Entry<String, Set<String>> entry : whitelistByOperation.entrySet()) {
            Set<String> whitelist = new HashSet<String>(entry.getValue());
            whitelist.addAll(COMMON_METRIC_PROPERTIES);
            newAllowedOperations.put(
                    entry.getKey(),
                    ImmutableSet.copyOf(whitelist));
        }

        // The copies are immutable, so the map shared by every reporter from newReporter cannot
        // change after construction.
        allowedOperations = ImmutableMap.copyOf(newAllowedOperations);
    }

    @Override
    public Reporter newReporter() {
        // Each call builds a new delegate reporter, but all of them share the same
        // allowedOperations map.
        final SetFilteringReporter setFilteringReporter = SetFilteringReporter.fromWhitelist(delegate.newReporter(), null);
        return new OperationSetFilteringReporter(setFilteringReporter, allowedOperations);
    }
}
