package com.amazon.slate.settings.silkhome;

public class NewsSourcePreferenceSettingsMetrics {
    public void onSourcesLoaded(java.util.TreeSet a0, java.util.TreeSet a1) {}
    public void close() {}
    public boolean mModified;
    public java.lang.Object mMetricReporter;
    public java.lang.Object mNewlyBlockedSources;
}
