package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Metrics;

import java.util.concurrent.TimeUnit;

public class MetricsUtil {

    /**
     * Estimates and populates the start time and end time from the given elapsed time, and
     * records the elapsed time itself.
     * <p>
     * This is the usual way of recording wall clock time in the metrics.
     * </p>
     *
     * @param metrics      the metrics object to populate
     * @param elapsedNanos the elapsed time in nanoseconds.
     */
    public static void endUnitOfWork(Metrics metrics, long elapsedNanos) {
        long end = System.currentTimeMillis();
        // Start is worked back from the wall clock. With end 10,000 ms and 2,750,000,000 ns
        // elapsed, start is 7,250 ms. toMillis truncates, so 1,999,999 ns counts as 1 ms.
        long start = end - TimeUnit.NANOSECONDS.toMillis(elapsedNanos);
        metrics.addDate(MetricsConstants.PropertyKey.StartTime.name(), start);
        metrics.addDate(MetricsConstants.PropertyKey.EndTime.name(), end);
        // Time keeps full nanosecond precision, not the truncated milliseconds.
        metrics.addTime(MetricsConstants.PropertyKey.Time.name(), elapsedNanos, MetricsConstants.NANOSECONDS);
    }


    private MetricsUtil(){

    }
}
