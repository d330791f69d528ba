package com.amazon.cloud9.metrics;

import android.os.Debug;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects memory metrics
 */
@NonnullByDefault
class MemoryMetricsRunnable extends
    DeviceMetricsRunnable {

    /** The metrics logger. */
    private static final Logger log =
        LoggerFactory.getLogger(MemoryMetricsRunnable.class);

    /**
     * Memory info object; objects of these type can be reused to collect more data.
     */
    private final Debug.MemoryInfo memoryInfo;
    /** The cache that stores device metrics. */
    @CheckForNull
    private final DeviceMetricsCache metricsCache;
    /** The operation name of the memory usage metrics. */
    private static final String OPERATION = "MemUsage";

    /**
     * @param metricsFactory The factory used to get a new {@link Metrics}
     *     object each time the memory information is polled.
     * @param metricsCache The cache containing all device metrics.
     */
    public MemoryMetricsRunnable(final MetricsFactory metricsFactory,
        @CheckForNull final DeviceMetricsCache metricsCache) {
        super(metricsFactory);
        // One MemoryInfo is reused across runs, and each getMemoryInfo call overwrites its fields.
        // Concurrent runs would share that one object.
        this.memoryInfo = new Debug.MemoryInfo();
        this.metricsCache = metricsCache;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // A failure while collecting is logged and swallowed. The report below is still sent from
        // whatever the cache already holds.
        try {
            // Without a cache nothing is collected or reported, and run() does nothing.
            if (metricsCache != null) {
                Debug.getMemoryInfo(memoryInfo);
                metricsCache.cacheMemoryMetrics(memoryInfo.dalvikPss,
                    memoryInfo.nativePss,
                    memoryInfo.otherPss);
            }

        } catch (Exception e) {
            log.warn("Unable to collect memory metrics", e);
        }
        if (metricsCache != null) {
                final Metrics metrics = this.newMetrics();
                metrics.addProperty("Operation",
                                    OPERATION);
                metricsCache.populateMemoryMetrics(metrics);
                // The unit of work is ended with an elapsed time of 0, since this report measures
                // memory, not duration.
                MetricsUtil.endUnitOfWork(metrics, 0);
                metrics.close();
        }
    }
}
