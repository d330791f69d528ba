// Stand-in for the Chromium engine's org.chromium.base.metrics.RecordHistogram (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.base.metrics;

public class RecordHistogram {
    public static void recordBooleanHistogram(java.lang.String a0, boolean a1) {}
    public static void recordExactLinearHistogram(java.lang.Object a0, java.lang.Object a1, java.lang.String a2) {}
    public static void recordCount100Histogram(int a0, java.lang.String a1) {}
    public static void recordTimesHistogram(long a0, java.lang.String a1) {}
    public static void recordCount1000Histogram(int a0, java.lang.String a1) {}
    public static void recordLongTimesHistogram(java.lang.Object a0, java.lang.String a1) {}
    public static void recordCount1MHistogram(int a0, java.lang.String a1) {}
    public static void recordMediumTimesHistogram(long a0, java.lang.String a1) {}
}
