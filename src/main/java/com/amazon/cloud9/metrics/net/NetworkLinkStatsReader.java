/*
 * Reads packet counters for the interface of the current network type from the Linux /proc/net/dev
 * table and pairs them with this app's byte totals. getNetworkLinkStats maps the cached network
 * type to an interface name and returns null when the type has no entry. Otherwise it parses the
 * lines returned by readLines. Parsing takes the first line that starts with the interface name,
 * and any parse failure or missing interface surfaces as an IOException.
 */
package com.amazon.cloud9.metrics.net;

import android.net.TrafficStats;

import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.NetworkInfoCache.NetworkType;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkLinkStatsReader {
    private static final Logger log = LoggerFactory.getLogger(NetworkLinkStatsReader.class);

    /**
     * Only mobile and Wi-Fi map to names; any other type, or null, finds no entry.
     */
    private static final Map<NetworkType, String> NETWORK_INTERFACE_NAMES =
            new EnumMap<NetworkType, String>(NetworkType.class);
    static {
        NETWORK_INTERFACE_NAMES.put(NetworkType.MOBILE, "rmnet0");
        NETWORK_INTERFACE_NAMES.put(NetworkType.WIFI, "wlan0");
    }

    private final NetworkInfoCache networkInfoCache;

    public NetworkLinkStatsReader(final NetworkInfoCache networkInfoCache) {
        this.networkInfoCache = networkInfoCache;
    }

    @CheckForNull
    public NetworkLinkStats getNetworkLinkStats() throws IOException {
        final NetworkLinkStats networkLinkStats;
        final String networkInterface = NETWORK_INTERFACE_NAMES.get(networkInfoCache.getCurrentNetworkType());
        if (networkInterface == null) {
            if (log.isDebugEnabled()) {
                log.debug("No valid network link, cannot read network stats");
            }
            networkLinkStats = null;
        } else {
            networkLinkStats = parseNetworkLinkStats(networkInterface, readLines());
        }
        return networkLinkStats;
    }

    @VisibleForTesting
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(justification = "The proc filesystem is part of the Linux API.",
                      value = "DMI_HARDCODED_ABSOLUTE_FILENAME")
    public List<String> readLines() throws IOException {
        // Public and visible for testing so that tests can override it with fixed lines instead of
        // the real file.
        return Files.readLines(new File("/proc/net/dev"), Charsets.US_ASCII);
    }

    private static NetworkLinkStats parseNetworkLinkStats(final String networkInterface, final List<String> lines) throws IOException {
        try {
            for (final String line : lines) {
                // Rows in /proc/net/dev are padded with leading spaces, so trimming comes before
                // the prefix match.
                final String trimmedLine = line.trim();
                if (trimmedLine.startsWith(networkInterface)) {
                    // Example: "wlan0: 5000 40 0 2 0 0 0 0 3000 30 0 1 0 0 0 0" splits into
                    // columns[2]=40 received packets, [4]=2 received dropped, [10]=30 sent packets
                    // and [12]=1 sent dropped. The limit of 14 leaves the trailing fields joined
                    // in columns[13]. A colon with no space after the name also splits.
                    final String[] columns = trimmedLine.split("[:\\s]+", 14);
                    final NetworkLinkStats networkLinkStats = new NetworkLinkStats();
                    networkLinkStats.setRxPackets(Long.parseLong(columns[2]));
                    networkLinkStats.setRxDropped(Long.parseLong(columns[4]));
                    networkLinkStats.setTxPackets(Long.parseLong(columns[10]));
                    networkLinkStats.setTxDropped(Long.parseLong(columns[12]));

                    // Byte totals come from TrafficStats for this app's uid rather than from the
                    // interface row, so they cover the app's traffic on all interfaces.
                    final int uid = android.os.Process.myUid();
                    final long txApp = TrafficStats.getUidTxBytes(uid);
                    final long rxApp = TrafficStats.getUidRxBytes(uid);

                    networkLinkStats.setRxBytes(rxApp);
                    networkLinkStats.setTxBytes(txApp);

                    return networkLinkStats;
                }
            }
        } catch (final Exception e) {
            // A short row throws ArrayIndexOutOfBoundsException and a non-numeric field throws
            // NumberFormatException; both are wrapped together with the full lines.
            throw new IOException("Could not parse network stats: " + lines, e);
        }

        // Reached when no row begins with the interface name.
        throw new IOException("Could not find matching interface '" + networkInterface + "' in " + lines);
    }
}
