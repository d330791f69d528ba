package com.amazon.cloud9.metrics;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.concurrent.TimeUnit;

import javax.measure.quantity.Duration;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

/**
 * Runnable that reports the average CPU usage over the specified interval.
 * Must be called periodically to have valid data.
 *
 */
@NonnullByDefault
public class CpuMetricsReporterRunnable extends CpuMetricsRunnable {
    private static final String ERROR_METRIC = "error";
    private static final String OPERATION = "CpuUsage";
    private static final String TICKS_METRIC = "ticks";

    /**
     * One tick is 1/SC_CLK_TCK of a second, so with SC_CLK_TCK = 100 a tick is 10 ms.
     */
    private static final Unit<Duration> TICKS = SI.SECOND.divide(SC_CLK_TCK);

    public CpuMetricsReporterRunnable(int maxElapsedTime, TimeUnit maxElapsedUnit, MetricsFactory metricsFactory, DeviceMetricsCache metricsCache) {

        super(maxElapsedTime, maxElapsedUnit, metricsFactory, metricsCache);
    }

    @Override
    public void run() {
        // Populate stats cache (see CpuMetricsRunnable)
        super.run();

        // Report the stats to the metrics service
        reportMetrics();
    }

    /*
     * Report CPU stats to the metrics service
     */
    private void reportMetrics() {
        Metrics metrics = newMetrics();

        // Tag the report with a pseudo-operation name; this is an
        // internally-scheduled task rather than a real operation.
        metrics.addProperty("Operation", OPERATION);

        // Add a count of 0 under the error metric, so successful reports do not count as errors
        metrics.addCount(ERROR_METRIC, 0.0, Unit.ONE);

        // Returns 0 until CpuMetricsRunnable has cached a sample. The same duration is reported as
        // the ticks time, counted in ticks, and as the unit-of-work duration.
        long elapsedNanos = metricsCache.populateCpuMetrics(metrics);
        metrics.addTime(TICKS_METRIC, elapsedNanos * SC_CLK_TCK / TimeUnit.SECONDS.toNanos(1),
                TICKS);

        // The unit of work is ended before close, so the duration is part of the record that gets
        // closed.
        MetricsUtil.endUnitOfWork(metrics, elapsedNanos);
        metrics.close();
    }
}
