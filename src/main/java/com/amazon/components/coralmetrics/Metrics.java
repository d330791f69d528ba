package com.amazon.components.coralmetrics;

public class Metrics {
    public static void notifyNativeLibrariesInitialized() {}
    public static com.amazon.components.coralmetrics.NativeMetrics newInstance(java.lang.String a0) {return null;}
    public void addCount(java.lang.String a0, double a1, com.amazon.components.coralmetrics.Unit a2) {}
    public void close() {}
}
