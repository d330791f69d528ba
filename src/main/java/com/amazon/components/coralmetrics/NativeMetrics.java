package com.amazon.components.coralmetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The metrics record the browser emits. The native metrics service that would upload it is not
 * rebuilt, so a closed record is kept in {@link #sClosedMetrics}: counts summed by name, the last
 * time, date, level and property of each name.
 */
public class NativeMetrics extends Metrics {
    public static final List<NativeMetrics> sClosedMetrics = Collections.synchronizedList(new ArrayList<>());

    public final String mOperation;
    public final Map<String, Double> mCounts = new LinkedHashMap<>();
    public final Map<String, Double> mTimes = new LinkedHashMap<>();
    public final Map<String, Double> mDates = new LinkedHashMap<>();
    public final Map<String, Double> mLevels = new LinkedHashMap<>();
    public final Map<String, String> mProperties = new LinkedHashMap<>();
    public boolean mClosed;

    public NativeMetrics(String operation) {
        mOperation = operation;
    }

    @Override
    public void addCount(String name, double value, Unit unit, int interval) {
        Double sum = mCounts.get(name);
        mCounts.put(name, (sum == null ? 0 : sum) + value);
    }

    @Override
    public void addTime(String name, double time, Unit unit, int interval) {
        mTimes.put(name, time);
    }

    @Override
    public void addDate(String name, double date) {
        mDates.put(name, date);
    }

    @Override
    public void addLevel(String name, double level, Unit unit, int interval) {
        mLevels.put(name, level);
    }

    @Override
    public void addProperty(String name, String value) {
        mProperties.put(name, value);
    }

    /** Closing twice keeps the record once. */
    @Override
    public void close() {
        if (mClosed) return;
        mClosed = true;
        sClosedMetrics.add(this);
    }

    /** The closed records of the operation, oldest first. */
    public static List<NativeMetrics> closedFor(String operation) {
        List<NativeMetrics> result = new ArrayList<>();
        synchronized (sClosedMetrics) {
            for (NativeMetrics metrics : sClosedMetrics) {
                if (metrics.mOperation.equals(operation)) result.add(metrics);
            }
        }
        return result;
    }
}
