/*
 * Keeps four running totals of frames and bytes sent and received. Each counter is an AtomicLong,
 * so threads can add to and read them without locking. The add methods reject negative deltas, so
 * no call lowers a total.
 */
package com.amazon.spdy.core.util;

import java.util.concurrent.atomic.AtomicLong;

public class NetworkUsageStatistics {
    private final AtomicLong framesSent = new AtomicLong();
    private final AtomicLong framesReceived = new AtomicLong();
    private final AtomicLong bytesSent = new AtomicLong();
    private final AtomicLong bytesReceived = new AtomicLong();

    /**
     * Zero is accepted and leaves the total unchanged; a negative value throws before the counter
     * is touched.
     */
    public void bytesSent(long delta) {
        if (delta < 0)
            throw new IllegalArgumentException(delta + " < 0");
        bytesSent.addAndGet(delta);
    }

    public void bytesReceived(long delta) {
        if (delta < 0)
            throw new IllegalArgumentException(delta + " < 0");
        bytesReceived.addAndGet(delta);
    }

    public void framesSent(long delta) {
        if (delta < 0)
            throw new IllegalArgumentException(delta + " < 0");
        framesSent.addAndGet(delta);
    }

    public void framesReceived(long delta) {
        if (delta < 0)
            throw new IllegalArgumentException(delta + " < 0");
        framesReceived.addAndGet(delta);
    }

    /**
     * Each getter reads one counter on its own, so values read one after another may reflect
     * different moments.
     */
    public long getNumBytesSent() {
        return bytesSent.get();
    }

    public long getNumBytesReceived() {
        return bytesReceived.get();
    }

    public long getNumFramesSent() {
        return framesSent.get();
    }

    public long getNumFramesReceived() {
        return framesReceived.get();
    }

}
