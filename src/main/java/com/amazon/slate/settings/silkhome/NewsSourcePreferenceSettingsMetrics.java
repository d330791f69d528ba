// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.settings.silkhome;

public class NewsSourcePreferenceSettingsMetrics {
    public void onSourcesLoaded(java.util.TreeSet a0, java.util.TreeSet a1) {}
    public void close() {}
    public boolean mModified;
    public com.amazon.slate.metrics.MetricReporter mMetricReporter;
    public java.util.HashSet mNewlyBlockedSources;
    public NewsSourcePreferenceSettingsMetrics() {}
    public NewsSourcePreferenceSettingsMetrics(java.lang.String a0) {}
}
