package com.amazon.cloud9.metrics;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.concurrency.Clock;
import com.amazon.cloud9.metrics.net.NetworkLinkStats;
import com.amazon.cloud9.metrics.net.NetworkLinkStatsReader;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports device network link statistics as operation metrics.
 */
@NonnullByDefault
class NetworkMetricsRunnable extends DeviceMetricsRunnable {

    /**
     * Operation name of the record describing the network traffic since the previous report.
     */
    public static final String OPERATION = "NetworkStatus";

    private static final Logger log = LoggerFactory.getLogger(NetworkMetricsRunnable.class);

    private final DeviceMetricsCache metricsCache;

    private final NetworkLinkStatsReader networkLinkStatsReader;

    private final long maxElapsedNanos;

    private final Clock clock;

    /**
     * Baseline for the deltas. Deltas from the first run against it are thrown away.
     */
    private NetworkLinkStats oldStats = new NetworkLinkStats();

    // Records the timestamp of the last run
    // (ie, sampling of the network interface stats).
    private long lastRunTimestampNanos = 0;

    private boolean isFirstRun = true;

    public NetworkMetricsRunnable(
            int maxElapsedTime,
            TimeUnit maxElapsedUnit,
            MetricsFactory metricsFactory,
            DeviceMetricsCache metricsCache,
            NetworkLinkStatsReader networkLinkStatsReader,
            Clock clock) {
        super(metricsFactory);

        this.metricsCache = metricsCache;
        this.networkLinkStatsReader = networkLinkStatsReader;
        // For example, 5 MINUTES becomes 300,000,000,000 ns.
        this.maxElapsedNanos = maxElapsedUnit.toNanos(maxElapsedTime);
        this.clock = clock;
    }

    @Override
    public void run() {
        // With no cache nothing is sampled and the baseline does not move.
        if(metricsCache == null){
            return;
        }

        // Cache new network metrics
        NetworkLinkStats newStats;
        try {
            // Get network stats record
            newStats = networkLinkStatsReader.getNetworkLinkStats();
            // On a null or failed read the baseline and timestamp stay put. The next delta then
            // spans both intervals and may be skipped as too old.
            if (newStats == null) {
                return;
            }
        } catch (Exception e) {
            log.warn("Unable to collect device network metrics", e);
            return;
        }

        // Calculate the elapsed time since the last run.
        long currentTimestampNanos = clock.getCurrentTimeNanos();
        long elapsedTimeNanos = currentTimestampNanos - lastRunTimestampNanos;

        // Calculate the deltas since the last run.
        NetworkLinkStats deltaStats = new NetworkLinkStats();
        // Deltas are raw counter differences: 1,200 rx packets now and 1,000 before gives 200.
        deltaStats.setRxPackets(newStats.getRxPackets() - oldStats.getRxPackets());
        deltaStats.setRxDropped(newStats.getRxDropped() - oldStats.getRxDropped());
        deltaStats.setTxPackets(newStats.getTxPackets() - oldStats.getTxPackets());
        deltaStats.setTxDropped(newStats.getTxDropped() - oldStats.getTxDropped());
        deltaStats.setRxBytes(newStats.getRxBytes() - oldStats.getRxBytes());
        deltaStats.setTxBytes(newStats.getTxBytes() - oldStats.getTxBytes());

        // Save the timestamp and current stats for calculating deltas of the next run.
        lastRunTimestampNanos = currentTimestampNanos;
        oldStats = newStats;

        // Checks run in order: first run, negative deltas, elapsed time. Only intervals that pass
        // all three are reported.
        if(isFirstRun) {
            // Skip first run since the first run has invalid data for deltas.
            isFirstRun = false;

        } else if(deltaStats.getRxPackets() < 0
                || deltaStats.getRxDropped() < 0
                || deltaStats.getTxPackets() < 0
                || deltaStats.getTxDropped() < 0
                || deltaStats.getRxBytes() < 0
                || deltaStats.getTxBytes() < 0) {
            // Deltas should not be negative,
            // unless the host spontaneously restarted.
            if(log.isDebugEnabled()) {
                log.debug("Skipping network metrics reporting (delta < 0)");
            }
        } else if(elapsedTimeNanos > maxElapsedNanos){
            // This can happen if the device slept or was under extended device CPU load.
            if(log.isDebugEnabled()) {
                log.debug("Skipping network metrics reporting (too long since the last time)");
            }

        } else {
            // Report network stats.
            double rxPacketLossPercent = calculateLossPercent(deltaStats.getRxDropped(), deltaStats.getRxPackets());
            double txPacketLossPercent = calculateLossPercent(deltaStats.getTxDropped(), deltaStats.getTxPackets());
            try {
                metricsCache.cacheNetworkMetrics(
                        rxPacketLossPercent,
                        txPacketLossPercent,
                        deltaStats.getRxPackets(),
                        deltaStats.getTxPackets(),
                        deltaStats.getRxBytes(),
                        deltaStats.getTxBytes());
                // The cache is updated first, so the record is populated only after the cache
                // holds this interval's values.
                Metrics metrics = newMetrics();
                metrics.addProperty("Operation", OPERATION);
                metricsCache.populateNetworkMetrics(metrics);
                // An elapsed time of 0 makes StartTime equal EndTime, both set to now.
                MetricsUtil.endUnitOfWork(metrics, 0);
                metrics.close();
            } catch (Exception e) {
                // Catch-all; log and carry on
                log.warn("Error while reporting device network metrics", e);
            }
        }
    }

    /**
     * Returns 0 when no packets moved, which avoids dividing by zero. For example, 5 dropped of
     * 200 packets gives 2.5.
     */
    private static double calculateLossPercent(long dropped, long packets){
        return (packets == 0)
                ? 0d
                : (100d * dropped) / packets;
    }
}
