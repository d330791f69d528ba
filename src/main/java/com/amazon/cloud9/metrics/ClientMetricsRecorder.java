/*
 * Turns callbacks from an HTTP exchange into timing and count metrics on one Metrics object. Write
 * callbacks record how long each write took and note when the request's final bytes went out.
 * Response callbacks measure waits from that moment and count chunks. handleWriteInitiated must
 * precede each written callback, and the request's final write must precede the response
 * callbacks. Otherwise the zero-initialized fields turn the recorded durations into raw clock
 * readings. All timestamps are nanoseconds from the same clock as System.nanoTime.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Metrics;

import javax.measure.unit.Unit;

import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * Records metrics about the client.
 * 
 */
public class ClientMetricsRecorder {
    /**
     * Protected so subclasses can record their own metrics on the same object.
     */
    protected final Metrics metrics;
    private long clientStartTimeNanos;
    /**
     * Set by handleWriteInitiated and subtracted in both written callbacks; zero until the first
     * write starts.
     */
    private long currentWriteStartTimeNanos;
    /**
     * Updated only when the request is fully sent: a non-chunked request, or its last chunk. Both
     * response wait times are measured from it.
     */
    private long lastRequestBytesWrittenTimeNanos;

    public ClientMetricsRecorder(Metrics metrics) {
        super();
        this.metrics = metrics;
        this.clientStartTimeNanos = System.nanoTime();
    }

    /**
     * The supplied start must come from System.nanoTime, because handleClientEnd subtracts it from
     * a fresh reading.
     */
    public ClientMetricsRecorder(Metrics metrics, long clientStartTimeNanos) {
        super();
        this.metrics = metrics;
        this.clientStartTimeNanos = clientStartTimeNanos;
    }

    public void handleClientEnd() {
        final long clientEndTimeNanos = System.nanoTime();
        // Each call adds another ClientTime sample measured from the same start.
        metrics.addTime(MetricsConstants.DurationKey.ClientTime.name(), (clientEndTimeNanos - clientStartTimeNanos), MetricsConstants.NANOSECONDS);
    }

    public void handleResponseReceived(HttpResponse httpResponse, long timeReceivedNanos) {
        final boolean isChunked = httpResponse.isChunked();
        // A non-chunked response is complete on arrival, so its read wait is recorded here; for
        // chunked responses it is recorded at the last chunk instead. Example: request finished at
        // 1,000,000 ns and response at 4,000,000 ns gives 3,000,000 ns.
        if (!isChunked) {
            final long mostRecentTimeStamp = lastRequestBytesWrittenTimeNanos;
            final long readResponseWaitTimeNanos = timeReceivedNanos - mostRecentTimeStamp;
            metrics.addTime(MetricsConstants.DurationKey.ReadResponseWaitTime.name(), readResponseWaitTimeNanos, MetricsConstants.NANOSECONDS);
        }

        // The response head is counted as a chunk, so a non-chunked response counts 1.
        metrics.addCount(MetricsConstants.CountKey.ResponseChunkCount.name(), 1.0, Unit.ONE);
        long firstByteWaitTimeNanos;
        firstByteWaitTimeNanos = timeReceivedNanos - lastRequestBytesWrittenTimeNanos;
        metrics.addTime(MetricsConstants.DurationKey.FirstByteWaitTime.name(), firstByteWaitTimeNanos, MetricsConstants.NANOSECONDS);
    }

    public void handleResponseChunkReceived(HttpChunk httpChunk, long timeReceivedNanos) {
        metrics.addCount(MetricsConstants.CountKey.ResponseChunkCount.name(), 1.0, Unit.ONE);

        // Only the last chunk ends the read, so ReadResponseWaitTime spans from the final request
        // bytes to the end of the body.
        if (httpChunk.isLast()) {
            final long mostRecentTimeStamp = lastRequestBytesWrittenTimeNanos;
            final long readResponseWaitTimeNanos = timeReceivedNanos - mostRecentTimeStamp;
            metrics.addTime(MetricsConstants.DurationKey.ReadResponseWaitTime.name(), readResponseWaitTimeNanos, MetricsConstants.NANOSECONDS);
        }
    }

    public void handleWriteInitiated(long timeInitiatedNanos) {
        this.currentWriteStartTimeNanos = timeInitiatedNanos;
    }

    public void handleRequestWritten(HttpRequest httpRequest, long timeWrittenNanos) {
        // For a chunked request the head does not finish the request; the timestamp waits for the
        // last chunk.
        if (!httpRequest.isChunked()) {
            lastRequestBytesWrittenTimeNanos = timeWrittenNanos;
        }
        long thisWriteLength = timeWrittenNanos - currentWriteStartTimeNanos;
        metrics.addTime(MetricsConstants.DurationKey.WriteRequestWaitTime.name(), thisWriteLength, MetricsConstants.NANOSECONDS);
    }

    public void handleRequestChunkWritten(HttpChunk httpChunk, long timeWrittenNanos) {
        if (httpChunk.isLast()) {
            lastRequestBytesWrittenTimeNanos = timeWrittenNanos;
        }
        long thisWriteLength = timeWrittenNanos - currentWriteStartTimeNanos;
        metrics.addTime(MetricsConstants.DurationKey.WriteRequestWaitTime.name(), thisWriteLength, MetricsConstants.NANOSECONDS);
    }
}
