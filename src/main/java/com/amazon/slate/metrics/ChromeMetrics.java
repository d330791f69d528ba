// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.metrics;

public class ChromeMetrics {
    public static void fetchCountryCodeIfReady() {}
    public static boolean sIsNativeInitialized;
}
