/*
 * Mutable holder for one network interface's received and transmitted packet and dropped counts,
 * plus byte totals, all zero until set.
 */
package com.amazon.cloud9.metrics.net;

public class NetworkLinkStats {

    /**
     * The four packet fields are filled by NetworkLinkStatsReader from the matching interface row
     * of the device table.
     */
    private long rxPackets = 0;

    private long rxDropped = 0;

    private long txPackets = 0;

    private long txDropped = 0;

    /**
     * The two byte fields are filled by the reader from this app's per-uid traffic totals, not
     * from the interface row, so they do not share the packet counts' scope.
     */
    private long rxBytes = 0L;

    private long txBytes = 0L;

    public long getRxPackets() {
        return rxPackets;
    }

    public void setRxPackets(final long rxPackets) {
        this.rxPackets = rxPackets;
    }

    public long getRxDropped() {
        return rxDropped;
    }

    public void setRxDropped(final long rxDropped) {
        this.rxDropped = rxDropped;
    }

    public long getTxPackets() {
        return txPackets;
    }

    public void setTxPackets(final long txPackets) {
        this.txPackets = txPackets;
    }

    public long getTxDropped() {
        return txDropped;
    }

    public void setTxDropped(final long txDropped) {
        this.txDropped = txDropped;
    }

    public long getRxBytes() {
        return rxBytes;
    }

    public void setRxBytes(final long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public long getTxBytes() {
        return txBytes;
    }

    public void setTxBytes(final long txBytes) {
        this.txBytes = txBytes;
    }
}
