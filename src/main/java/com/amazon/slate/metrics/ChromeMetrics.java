package com.amazon.slate.metrics;

public class ChromeMetrics {
    public static void fetchCountryCodeIfReady() {}
    public static boolean sIsNativeInitialized;
}
