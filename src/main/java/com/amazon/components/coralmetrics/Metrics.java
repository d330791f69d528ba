package com.amazon.components.coralmetrics;

import java.util.LinkedList;

/**
 * One metrics record of an operation: counts, times, dates, levels and properties added to it go
 * out together when it is closed. Factories created before the native libraries are up wait in
 * {@link #sFactoriesToNotifyOfNative} until {@link #notifyNativeLibrariesInitialized()}.
 */
public abstract class Metrics {
    public static boolean sNativeLibrariesInitialized;
    public static LinkedList<MetricsFactory> sFactoriesToNotifyOfNative = new LinkedList<>();

    /** A record for the operation, kept by {@link NativeMetrics}. */
    public static NativeMetrics newInstance(String operation) {
        return new NativeMetrics(operation);
    }

    /** Tells the waiting factories once; later calls do nothing. */
    public static void notifyNativeLibrariesInitialized() {
        if (sNativeLibrariesInitialized) return;
        sNativeLibrariesInitialized = true;
        LinkedList<MetricsFactory> factories = sFactoriesToNotifyOfNative;
        sFactoriesToNotifyOfNative = null;
        if (factories == null) return;
        for (MetricsFactory factory : factories) {
            factory.onNativeLibrariesInitialized();
        }
    }

    public abstract void addCount(String name, double value, Unit unit, int interval);

    public void addCount(String name, double value, Unit unit) {
        addCount(name, value, unit, 1);
    }

    public void addCount(String name, double value) {
        addCount(name, value, Unit.NONE, 1);
    }

    public abstract void addTime(String name, double time, Unit unit, int interval);

    public void addTime(String name, double time, Unit unit) {
        addTime(name, time, unit, 1);
    }

    public void addTime(String name, double timeMs) {
        addTime(name, timeMs, Unit.MILLISECOND, 1);
    }

    public abstract void addDate(String name, double date);

    public abstract void addLevel(String name, double level, Unit unit, int interval);

    public abstract void addProperty(String name, String value);

    public abstract void close();
}
