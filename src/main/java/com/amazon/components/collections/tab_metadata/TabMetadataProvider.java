/*
 * Records how a metadata script ended: a boolean success histogram, and the latency in one of two
 * histograms, chosen by success or failure.
 */
package com.amazon.components.collections.tab_metadata;

import org.chromium.base.metrics.RecordHistogram;

public final class TabMetadataProvider {
    public static void recordScriptCompleteMetrics(long latencyMs, boolean success) {
        RecordHistogram.recordBooleanHistogram("CollectionsTabMetadata.ScriptComplete.Success", success);
        RecordHistogram.recordMediumTimesHistogram(latencyMs, success ? "CollectionsTabMetadata.ScriptComplete.SuccessLatency" : "CollectionsTabMetadata.ScriptComplete.FailureLatency");
    }
}
