package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Metrics;

/**
 * {@link ClientAwareChannelContext} that also carries the SPDY frame receipt time and the operation of a request.
 */
public class RequestContext extends ClientAwareChannelContext {
    /**
     * Zero until set.
     */
    private long spdyFrameReceiptTimeNanos;
    /**
     * Volatile so a value set on one thread is seen by readers on others.
     */
    private volatile MetricsConstants.Operation operation;

    public RequestContext(final Metrics metrics) {
        super(metrics);
    }

    /**
     * Copies the receipt time and operation in addition to what the superclass copy takes from
     * other.
     */
    public RequestContext(final RequestContext other){
        super(other);
        this.spdyFrameReceiptTimeNanos = other.spdyFrameReceiptTimeNanos;
        this.operation = other.operation;
    }

    /**
     * @param spdyFrameReceiptTimeNanos
     *            SPDY frame receipt time in nanos.
     */
    public void setSpdyFrameReceiptTimeNanos(final long spdyFrameReceiptTimeNanos) {
        this.spdyFrameReceiptTimeNanos = spdyFrameReceiptTimeNanos;
    }

    /**
     * @return the spdyFrameReceiptTime
     */
    public long getSpdyFrameReceiptTimeNanos() {
        return spdyFrameReceiptTimeNanos;
    }

    public void setOperation(final MetricsConstants.Operation operation) {
        this.operation = operation;
    }

    public MetricsConstants.Operation getOperation() {
        return operation;
    }
}
