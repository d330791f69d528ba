/*
 * Holds the latest CPU, memory, disk and network samples written by collector runnables and copies
 * them into metrics records on request. Each group has its own has-flag, which its cache method
 * sets, so a populate method adds nothing for a group that was never cached. Values stay until
 * they are overwritten, so one sample can be reported many times. The cache and populate methods
 * for these groups are synchronized on the instance, so a reader sees a whole sample rather than a
 * mix. The most-visited rank map is kept apart in a volatile field with no locking.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.coral.metrics.Metrics;

import java.util.Map;

import javax.annotation.CheckForNull;
import javax.measure.quantity.DataAmount;
import javax.measure.unit.NonSI;
import javax.measure.unit.Unit;

@NonnullByDefault
class DeviceMetricsCache {
    public static final String UTIME_PERCENT_METRIC  = "utimep";
    public static final String STIME_PERCENT_METRIC  = "stimep";

    public static final String DALVIK_PSS_METRIC     = "dalvikPss";
    public static final String NATIVE_PSS_METRIC     = "nativePss";
    public static final String OTHER_PSS_METRIC      = "otherPss";

    public static final String CACHE_SIZE_METRIC     = "cacheSize";
    public static final String DATA_SIZE_METRIC      = "dataSize";
    public static final String CODE_SIZE_METRIC      = "codeSize";

    public static final String RX_PACKET_LOSS_METRIC = "rxPacketLoss";
    public static final String TX_PACKET_LOSS_METRIC = "txPacketLoss";
    public static final String RX_PACKET_DELTA_METRIC = "rxPacketDelta";
    public static final String TX_PACKET_DELTA_METRIC = "txPacketDelta";
    public static final String RX_BYTES_DELTA_METRIC = "rxBytesDelta";
    public static final String TX_BYTES_DELTA_METRIC = "txBytesDelta";

    public static final String MOST_VISITED_RANK_METRIC = "MostVisitedRank";
    public static final String MOST_VISITED_MAP_EMPTY = "MostVisitedMapEmpty";

    /**
     * This is the unit for the PSS levels: the cached PSS numbers are reported as counts of 1024
     * bytes.
     */
    private static final Unit<DataAmount> KIBIBYTE = NonSI.BYTE.times(1024);

    /**
     * While a flag is false, the zero defaults of its group are never reported.
     */
    private boolean hasCpuMetrics = false;
    private long utimePercent = (long) 0;
    private long stimePercent = (long) 0;
    private long cpuElapsedNanos = (long) 0;

    private boolean hasMemoryMetrics = false;
    private long dalvikPss = (long) 0;
    private long nativePss = (long) 0;
    private long otherPss = (long) 0;

    private boolean hasDiskMetrics = false;
    private long cacheSize = (long) 0;
    private long dataSize = (long) 0;
    private long codeSize = (long) 0;

    private boolean hasNetworkMetrics = false;
    private double rxPacketLossPercent = 0;
    private double txPacketLossPercent = 0;
    private long rxPacketDelta = 0;
    private long txPacketDelta = 0;
    private long rxBytesDelta = 0;
    private long txBytesDelta = 0;

    /**
     * Readers take one snapshot of this reference per call. Because it is volatile, a newly stored
     * map is visible to other threads without the lock.
     */
    @CheckForNull
    private volatile Map<String,Integer> mostVisitedPagesMap;

    /*
     * Store CPU metrics in the cache
     */
    synchronized void cacheCpuMetrics(long utimePercent, long stimePercent, long elapsedNanos) {
        this.utimePercent = utimePercent;
        this.stimePercent = stimePercent;
        this.cpuElapsedNanos = elapsedNanos;
        // The flag is set last, but the synchronized method makes all four writes visible together
        // to populateCpuMetrics.
        hasCpuMetrics = true;
    }

    /*
     * Store memory metrics in the cache
     */
    synchronized void cacheMemoryMetrics(long dalvikPss, long nativePss, long otherPss) {
        this.dalvikPss = dalvikPss;
        this.nativePss = nativePss;
        this.otherPss = otherPss;
        hasMemoryMetrics = true;
    }

    /*
     * Add disk metrics to the cache
     */
    synchronized void cacheDiskMetrics(long cacheSize, long dataSize, long codeSize) {
        this.cacheSize = cacheSize;
        this.dataSize = dataSize;
        this.codeSize = codeSize;
        hasDiskMetrics = true;
    }

    /*
     * Add network metrics to the cache
     */
    synchronized void cacheNetworkMetrics(double rxPacketLossPercent, double txPacketLossPercent, long rxPacketDelta, long txPacketDelta, long rxBytesDelta, long txBytesDelta) {
        this.rxPacketLossPercent = rxPacketLossPercent;
        this.txPacketLossPercent = txPacketLossPercent;
        this.rxPacketDelta = rxPacketDelta;
        this.txPacketDelta = txPacketDelta;
        this.rxBytesDelta = rxBytesDelta;
        this.txBytesDelta = txBytesDelta;
        this.hasNetworkMetrics = true;
    }

    /*
     * Store the mapping of urls to their most visited rank
     */
    void cacheMostVisitedMetricsUrlsMap(Map<String,Integer> mostVisitedMap) {
        // The map is stored by reference, not copied, so later changes the caller makes through
        // its own reference show through here.
        this.mostVisitedPagesMap = mostVisitedMap;
    }

    /*
     * Add the most visited rank of the given url, or note that no map is cached
     */
    void populateMostVisitedMetric(Metrics metrics,
            String tileUrl) {
        // The field is read once into a local so that the null check and the lookup use the same
        // map, even if another thread swaps the field in between.
        Map<String,Integer> mostVisitedHM = mostVisitedPagesMap;
        if (mostVisitedHM != null){
            Integer rank = mostVisitedHM.get(tileUrl);
            // A url missing from the map adds nothing, while a missing map adds a
            // MostVisitedMapEmpty count of 1. With the map {a=3}, url a adds a rank level of 3.
            if (rank != null){
                metrics.addLevel(MOST_VISITED_RANK_METRIC, rank, Unit.ONE);
            }
        } else {
            metrics.addCount(MOST_VISITED_MAP_EMPTY, 1d, Unit.ONE);
        }
    }

    /*
     * Populate the given metrics object with the most-recently-cached
     * metrics for this device
     */
    void populateMetrics(Metrics metrics) {
        // Each populate call takes the lock separately, so the groups may come from different
        // moments. The CPU elapsed time that populateCpuMetrics returns is dropped here.
        populateCpuMetrics(metrics);
        populateMemoryMetrics(metrics);
        populateDiskMetrics(metrics);
        populateNetworkMetrics(metrics);
    }

    /*
     * Add CPU metrics from cache to the metrics object
     */
    synchronized long populateCpuMetrics(Metrics metrics) {
        // Zero is returned while no CPU sample exists. CpuMetricsReporterRunnable passes this
        // value straight to its ticks metric and its unit-of-work duration.
        long elapsedNanos = (long) 0;
        if (hasCpuMetrics) {
            metrics.addLevel(UTIME_PERCENT_METRIC, utimePercent, NonSI.PERCENT);
            metrics.addLevel(STIME_PERCENT_METRIC, stimePercent, NonSI.PERCENT);
            elapsedNanos = this.cpuElapsedNanos;
        }
        return elapsedNanos;
    }

    /*
     * Add memory metrics from cache to the metrics object
     */
    synchronized void populateMemoryMetrics(Metrics metrics) {
        if (hasMemoryMetrics) {
            metrics.addLevel(DALVIK_PSS_METRIC, dalvikPss, KIBIBYTE);
            metrics.addLevel(NATIVE_PSS_METRIC, nativePss, KIBIBYTE);
            metrics.addLevel(OTHER_PSS_METRIC, otherPss, KIBIBYTE);
        }
    }

    /*
     * Add disk metrics from cache to the metrics object
     */
    synchronized void populateDiskMetrics(Metrics metrics) {
        if (hasDiskMetrics) {
            // Disk sizes are reported as counts in bytes, unlike memory, which is reported as
            // levels in kibibytes.
            metrics.addCount(CACHE_SIZE_METRIC, cacheSize, NonSI.BYTE);
            metrics.addCount(DATA_SIZE_METRIC, dataSize, NonSI.BYTE);
            metrics.addCount(CODE_SIZE_METRIC, codeSize, NonSI.BYTE);
        }
    }

    /*
     * Add network metrics
     */
    synchronized void populateNetworkMetrics(Metrics metrics) {
        if(hasNetworkMetrics) {
            // The loss percentages are doubles reported as counts in percent. The delta values,
            // including the byte deltas, use the dimensionless unit.
            metrics.addCount(RX_PACKET_LOSS_METRIC, rxPacketLossPercent, NonSI.PERCENT);
            metrics.addCount(TX_PACKET_LOSS_METRIC, txPacketLossPercent, NonSI.PERCENT);
            metrics.addCount(RX_PACKET_DELTA_METRIC, rxPacketDelta, Unit.ONE);
            metrics.addCount(TX_PACKET_DELTA_METRIC, txPacketDelta, Unit.ONE);
            metrics.addCount(RX_BYTES_DELTA_METRIC, rxBytesDelta, Unit.ONE);
            metrics.addCount(TX_BYTES_DELTA_METRIC, txBytesDelta, Unit.ONE);
        }
    }
}
