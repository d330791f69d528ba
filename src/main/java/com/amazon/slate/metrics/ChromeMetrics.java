package com.amazon.slate.metrics;

/** The engine's metrics recording, started once the browser's native side runs. */
public class ChromeMetrics {
    private static ChromeMetrics sInstance;
    public static boolean sIsNativeInitialized;

    public static ChromeMetrics getInstance(android.content.Context context) {
        if (sInstance == null) sInstance = new ChromeMetrics();
        return sInstance;
    }

    /** The country code is fetched only once the native side is ready. */
    public static void fetchCountryCodeIfReady() {}

    public void startMetricsRecording() {
        sIsNativeInitialized = true;
        fetchCountryCodeIfReady();
    }
}
