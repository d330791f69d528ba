package com.amazon.components.coralmetrics;

public class NativeMetrics {
    public void addCount(java.lang.Object a0, double a1, java.lang.Object a2) {}
    public void close() {}
    public void addTime(java.lang.String a0, double a1) {}
    public void addProperty(java.lang.String a0, java.lang.Object a1) {}
}
