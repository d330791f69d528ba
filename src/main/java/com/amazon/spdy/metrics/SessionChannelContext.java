package com.amazon.spdy.metrics;

import com.amazon.cloud9.metrics.ClientAwareChannelContext;
import com.amazon.coral.metrics.Metrics;

/** Channel context holding information unique to SPDY sessions. */
public class SessionChannelContext extends ClientAwareChannelContext {
    /**
     * Stays zero until the first message is stamped. Values come from System.nanoTime, so only
     * differences between two of them mean anything.
     */
    private long frameReceiptTimeNanos;

    /** @param m Coral metrics context */
    public SessionChannelContext(Metrics m) {
        super(m);
    }

    /** @param frameReceiptTimeNanos frame receipt time in nanoseconds. */
    public void setFrameReceiptTimeNanos(long frameReceiptTimeNanos) {
        this.frameReceiptTimeNanos = frameReceiptTimeNanos;
    }

    /**
     * If set, this contains the time in nanoseconds at which the most recent frame was received
     * from the wire.
     */
    public long getFrameReceiptTimeNanos() {
        return frameReceiptTimeNanos;
    }
}
