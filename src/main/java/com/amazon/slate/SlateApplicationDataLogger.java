package com.amazon.slate;

public class SlateApplicationDataLogger {
    public static void recordEMAsForMetric(java.lang.Object a0) {}
    public static void recordEMAForMetric(java.lang.String a0, int a1, boolean a2) {}
    public static java.lang.Object formatId(int a0, java.lang.String a1, java.lang.String a2) {return null;}
}
