package com.amazon.cloud9.metrics.usage;

import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.coral.metrics.Metrics;
import com.google.common.annotations.VisibleForTesting;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.measure.unit.Unit;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class does the following:
 * <ul>
 *     <li>Loads stats from /proc/net/xt_qtaguid/stats</li>
 *     <li>Assigns socket tags that were respected with a feature name</li>
 *     <li>Distinguishes between wifi and mobile data</li>
 *     <li>Outputs the deltas of the data to the Metrics object</li>
 * </ul>
 */
public class DataUsageTracker {
    /**
     * Deltas are kept per UsageTag and per interface, so one tracker instance has to persist
     * across addMetrics calls for the counts to be incremental.
     */
    private static final Logger log = LoggerFactory.getLogger(DataUsageTracker.class);

    /** Location of the stats file where socket tag data is stored */
    private static final String PROC_NET_XT_QTAGUID_STATS = "/proc/net/xt_qtaguid/stats";

    private static final String RECEIVED = "Rx";

    private static final String TRANSMITTED = "Tx";

    /** Kernel descriptor to Android ConnectivityManager network type */
    private static final Map<String, Enum<NetworkInfoCache.NetworkType>> NETWORK_INTERFACE_NAMES = new HashMap<String, Enum<NetworkInfoCache.NetworkType>>();

    static {
        // Only these two interface names are counted. Rows for any other interface are read but
        // never reported.
        NETWORK_INTERFACE_NAMES.put("rmnet0", NetworkInfoCache.NetworkType.MOBILE);
        NETWORK_INTERFACE_NAMES.put("wlan0", NetworkInfoCache.NetworkType.WIFI);
    }

    /**
     * These hold the last cumulative byte totals seen for each tag. The first report for a tag
     * reports its full kernel total, and later reports send only the difference.
     */
    private final HashMap<UsageTag, NetworkStats> cachedStatsMobile = new HashMap<UsageTag, NetworkStats>();
    private final HashMap<UsageTag, NetworkStats> cachedStatsWifi = new HashMap<UsageTag, NetworkStats>();

    /**
     * Adds data usage to the given metrics object
     *
     * @param metrics metrics object to add data usage to
     */
    public void addMetrics(final Metrics metrics) {
        // closeQuietly in the finally block closes the reader on every path, including when
        // openStatsFile fails and reader is still null.
        BufferedReader reader = null;
        try {
            reader = openStatsFile();
            addSocketTagStats(metrics, reader);
        } catch (FileNotFoundException e) {
            log.error("Unable to read in metrics from " + PROC_NET_XT_QTAGUID_STATS + " file");
        } catch (IOException e) {
            log.error("Unable to read in metrics from socket tags");
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }

    /**
     * Opens the stats file
     *
     * @return a BufferedReader for reading this file
     *
     * @throws FileNotFoundException if there is a problem loading the stats file
     */
    @VisibleForTesting
    @SuppressWarnings(justification = "The proc filesystem is part of the Linux API.", value = "DMI_HARDCODED_ABSOLUTE_FILENAME")
    BufferedReader openStatsFile() throws FileNotFoundException {
        return new BufferedReader(new FileReader(new File(PROC_NET_XT_QTAGUID_STATS)));
    }

    private void addSocketTagStats(final Metrics metrics, final BufferedReader reader) throws IOException {
        // The first line of the stats file is the column header.
        reader.readLine(); // discard first line.

        Map<UsageTag, List<NetworkStats>> changedStats = new EnumMap<UsageTag, List<NetworkStats>>(UsageTag.class);

        String line;
        while ((line = reader.readLine()) != null) {
            // idx iface acct_tag_hex uid_tag_int cnt_set rx_bytes rx_packets tx_bytes tx_packets rx_tcp_bytes rx_tcp_packets rx_udp_bytes rx_udp_packets rx_other_bytes rx_other_packets tx_tcp_bytes tx_tcp_packets tx_udp_bytes tx_udp_packets tx_other_bytes tx_other_packets
            String[] data = line.split(" "); //indices below reference the fields as specified in the comment above.
            // Tag fields shorter than three characters are skipped before kernelToTag tries to
            // parse them.
            if (data[2].length() < 3) {
                continue;
            }

            int acctTagForUsage = kernelToTag(data[2]);
            UsageTag usageTag = UsageTag.getUsageTagByAcctTag(acctTagForUsage);
            if (usageTag == null) {
                // Only rows whose decoded tag maps to a UsageTag constant go on to be counted.
                continue; // won't report on kernel metrics for non-Cloud9 UsageTags
            }

            final String networkType = data[1];
            // Columns 5 and 7 are rx_bytes and tx_bytes, which are cumulative totals and not
            // per-call amounts.
            long currRxBytes = Long.valueOf(data[5]);
            long currTxBytes = Long.valueOf(data[7]);
            NetworkStats stats = new NetworkStats(currRxBytes,
                    currTxBytes, networkType);

            List<NetworkStats> statsList;
            // Several rows can share a tag, one per interface and cnt_set, so they are collected
            // in a list per tag.
            if (changedStats.containsKey(usageTag)) {
                statsList = changedStats.get(usageTag);
            } else {
                statsList = new ArrayList<NetworkStats>();
            }
            statsList.add(stats);
            changedStats.put(usageTag, statsList);
        }

        // combine stats pertaining to same interface for every tag
        for (Map.Entry<UsageTag, List<NetworkStats>> entry : changedStats.entrySet()) {
            UsageTag usageTag = entry.getKey();
            List<NetworkStats> statsList = entry.getValue();

            // we don't except more than two network interfaces (mobile/wifi)
            NetworkStats mobileStats = null;
            NetworkStats wifiStats = null;
            // Rows for the same interface are summed. For example, rx 300 and rx 200 on two wlan0
            // rows give wifi rx 500.
            for (NetworkStats stat : statsList) {
                if (NETWORK_INTERFACE_NAMES.get(stat.networkType) == NetworkInfoCache.NetworkType.MOBILE) {
                    mobileStats = combineIfNecessary(mobileStats, stat);
                }
                if (NETWORK_INTERFACE_NAMES.get(stat.networkType) == NetworkInfoCache.NetworkType.WIFI) {
                    wifiStats = combineIfNecessary(wifiStats, stat);
                }
            }

            // write out the result to metrics if we have them
            if (mobileStats != null) {
                writeOutDeltaStats(usageTag, mobileStats, metrics);
            }
            if (wifiStats != null) {
                writeOutDeltaStats(usageTag, wifiStats, metrics);
            }
        }
    }

    private NetworkStats combineIfNecessary(NetworkStats prevStats,
            NetworkStats currStats) {
        NetworkStats combined;
        if (prevStats == null) {
            combined = currStats;
        } else {
            // Both inputs come from the same interface name, so keeping currStats.networkType
            // loses nothing.
            combined = new NetworkStats(currStats.rxBytes + prevStats.rxBytes, currStats.txBytes + prevStats.txBytes, currStats.networkType);
        }
        return combined;
    }

    /*
     * Kernel encodes tag as hex, in a format where some low-order bits of the tag value indicate individual/set stats.
     * These bits are masked out to provide just the acct tag that's attached to a socket via its "uid_tag_int" field.
     */
    @VisibleForTesting
    static int kernelToTag(final String kernelTag) {
        String s = kernelTag.replace("0x", "");
        final BigInteger tagVal = new BigInteger(s, 16); // also supports uppercase hex, e.g. "0xCCCC..."
        // The upper 32 bits hold the tag, and the mask keeps the low 28 of them. For example,
        // "0x0000000200000000" gives 2 (CLIENT_METRICS), and 0x0FFFFF0100000000 gives 0x0FFFFF01
        // (DOWNLOAD_MANAGER).
        return (int)((tagVal.longValue() >> 32) & 0xfffffffL);
    }

    private void writeOutDeltaStats(final UsageTag usageTag, final NetworkStats stats,
            final Metrics metrics) {
        NetworkStats deltaStats = createDeltaStats(usageTag, stats);

        // A delta of zero or less is not sent, so an unchanged counter adds nothing to the
        // metrics.
        if (deltaStats.rxBytes > 0) {
            // The metric name is tag name, then direction, then enum name. For example:
            // "clientMetrics" + "Rx" + "MOBILE" gives "clientMetricsRxMOBILE".
            metrics.addCount(usageTag.getName() + RECEIVED
                    + NETWORK_INTERFACE_NAMES.get(deltaStats.networkType).name(),
                    deltaStats.rxBytes, Unit.ONE);
        }
        if (deltaStats.txBytes > 0) {
            metrics.addCount(usageTag.getName() + TRANSMITTED
                    + NETWORK_INTERFACE_NAMES.get(deltaStats.networkType).name(),
                    deltaStats.txBytes, Unit.ONE);
        }
    }

    /**
     * The delta must be taken before the cache entry is replaced; swapping the order would always
     * yield zero. The cache stores the raw totals, not the delta.
     */
    private NetworkStats createDeltaStats(final UsageTag usageTag, final NetworkStats stats) {
        NetworkStats deltaStats = stats;
        if (NETWORK_INTERFACE_NAMES.get(stats.networkType) == NetworkInfoCache.NetworkType.MOBILE) {
            deltaStats = updateStatsIfNecessary(cachedStatsMobile, usageTag, stats);
            cachedStatsMobile.put(usageTag, stats);
        }
        if (NETWORK_INTERFACE_NAMES.get(stats.networkType) == NetworkInfoCache.NetworkType.WIFI) {
            deltaStats = updateStatsIfNecessary(cachedStatsWifi, usageTag, stats);
            cachedStatsWifi.put(usageTag, stats);
        }
        return deltaStats;
    }

    private NetworkStats updateStatsIfNecessary(final HashMap<UsageTag, NetworkStats> cachedStats,
            final UsageTag usageTag,
            final NetworkStats currStats) {
        NetworkStats deltaStats = currStats;
        // Calculate usage by looking at the delta from the previous
        if (cachedStats.containsKey(usageTag)) {
            NetworkStats oldStats = cachedStats.get(usageTag);
            // Example: a cached rx of 1000 and a current rx of 1500 produce a delta of 500.
            deltaStats = new NetworkStats(currStats.rxBytes - oldStats.rxBytes,
                    currStats.txBytes - oldStats.txBytes,
                    currStats.networkType);
        }
        return deltaStats;
    }

    /**
     * This is an immutable byte pair. networkType holds the kernel interface name such as "wlan0",
     * not the NetworkInfoCache enum.
     */
    private static class NetworkStats {
        public final long rxBytes;
        public final long txBytes;
        public final String networkType;

        private NetworkStats(final long rxBytes, final long txBytes, final String networkType) {
            this.rxBytes  = rxBytes;
            this.txBytes = txBytes;
            this.networkType = networkType;
        }
    }
}
