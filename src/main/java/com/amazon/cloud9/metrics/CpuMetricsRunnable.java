package com.amazon.cloud9.metrics;

import android.os.SystemClock;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runnable that stores the average CPU usage over the specified interval to
 * a cache.  Must be called periodically to have valid data.
 *
 */
@NonnullByDefault
class CpuMetricsRunnable extends DeviceMetricsRunnable {
    private static final Logger log = LoggerFactory.getLogger(CpuMetricsRunnable.class);
    /**
     * The utime and stime fields in /proc/<pid>/stat are counted in these ticks. getCurrentTicks
     * scales the wall clock to the same rate so the two can be divided.
     */
    protected static final int SC_CLK_TCK = 100; // sysconf(_SC_CLK_TCK) for standard Android platform
    private long lastTicks = 0;
    @CheckForNull
    private Stats lastStats = null;

    // Once maxElapsedTicks ticks elapse between two calls, the measurement is dropped
    private final long maxElapsedTicks;

    protected final DeviceMetricsCache metricsCache;

    /**
     * The first run only records a baseline. Each later run compares against the run just before
     * it.
     */
    public CpuMetricsRunnable(
            int maxElapsedTime, TimeUnit maxElapsedUnit,
            MetricsFactory metricsFactory, DeviceMetricsCache metricsCache) {

        super(metricsFactory);
        // Example: 5 minutes gives 300 s * 100 = 30000 ticks. toSeconds truncates, so anything
        // under one second, such as 500 ms, gives a limit of 0.
        this.maxElapsedTicks = maxElapsedUnit.toSeconds(maxElapsedTime)*SC_CLK_TCK;
        this.metricsCache = metricsCache;
    }

    @Override
    public void run() {
        try {
            long ticks = getCurrentTicks();
            Stats stats = getStats();

            // The finally block also runs on both early returns, so the current sample becomes the
            // baseline even when no metric is cached.
            try {
                if (lastStats == null) {
                    // Need 2 samples to get an average
                    return;
                }

                // Measure the elapsed ticks
                long elapsedTicks = ticks - lastTicks;
                // A gap longer than the limit drops this measurement. The next run is then
                // measured from this sample.
                if (elapsedTicks > maxElapsedTicks) {
                    return;
                }

                // Example: utime grows by 50 ticks over 500 elapsed ticks (5 s), giving 100*50/500
                // = 10%. Integer division truncates. Two runs within the same tick give
                // elapsedTicks 0, which throws ArithmeticException into the outer catch.
                long utimePercent = (100*(stats.utime - lastStats.utime)) / elapsedTicks;
                long stimePercent = (100*(stats.stime - lastStats.stime)) / elapsedTicks;

                // The cache keeps the elapsed time in nanoseconds; one tick is 1/SC_CLK_TCK s.
                metricsCache.cacheCpuMetrics(utimePercent, stimePercent,
                        TimeUnit.SECONDS.toNanos(elapsedTicks) / SC_CLK_TCK);
            }
            finally {
                // Always reset these values after every run
                lastTicks = ticks;
                lastStats = stats;
            }
        } catch(Exception e) {
            // Failures are logged and not rethrown, so a periodic scheduler keeps running this
            // task. If reading /proc fails, the baseline stays at the previous sample.
            log.warn("Unable to collect CPU metrics", e);
        }
    }

    /*
     * Get current clock ticks since boot, normalized to 1/100s
     */
    private long getCurrentTicks() {
        // Multiplying before dividing keeps precision. Example: 12345 ms * 100 / 1000 = 1234
        // ticks.
        return (SC_CLK_TCK * SystemClock.elapsedRealtime() / (long)1e3);
    }

    /*
     * Get CPU stats from /proc, normalized to 1/100s (clock on standard Android platform)
     */
    private Stats getStats() throws Exception {
        int pid = android.os.Process.myPid();
        File procFile = new File("/proc/"+pid+"/stat");
        return parseStats(Files.readFirstLine(procFile, Charsets.US_ASCII));
    }

    private Stats parseStats(@CheckForNull String line) throws Exception {
        if (line == null) {
            // readFirstLine yields null for an empty file.
            throw new IllegalArgumentException("stats line missing");
        }
        // Indexes 13 and 14 are the zero-based positions of utime and stime in the space-separated
        // stat line.
        String[] parts = line.split(" ");
        long utime = Long.parseLong(parts[13]);
        long stime = Long.parseLong(parts[14]);

        return new Stats(utime, stime);
    }

    private static class Stats {
        public long utime;
        public long stime;

        public Stats(long utime, long stime) {
            this.utime = utime;
            this.stime = stime;
        }
    }
}
