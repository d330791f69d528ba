// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.metrics;

public class PreferencesMetrics {
    public static void reportSearchEngineMetric() {}
    public static com.amazon.slate.metrics.PreferencesMetrics sINSTANCE;
    public java.util.HashMap mPrefsToReport;
}
