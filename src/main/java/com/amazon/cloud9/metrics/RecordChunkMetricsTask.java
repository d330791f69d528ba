/*
 * Marker task for one HTTP chunk, named from a base marker plus either the chunk's sequence number
 * or Last, e.g. ResponseChunkForwarded3 or ResponseChunkForwardedLast. recordTo writes only the
 * markers for the first and the last chunk, while every chunk still carries its construction
 * timestamp for in-memory timing.
 */
package com.amazon.cloud9.metrics;

import static com.amazon.cloud9.metrics.MetricsConstants.MarkerKey.ResponseChunkForwarded;
import static com.amazon.cloud9.metrics.MetricsConstants.MarkerKey.ResponseChunkReceived;

import com.amazon.cloud9.metrics.MetricsConstants.MarkerKey;

import org.jboss.netty.handler.codec.http.HttpChunk;

public class RecordChunkMetricsTask extends RecordMarkerTask {

    private static final String LAST_CHUNK_SUFFIX = "Last";

    public RecordChunkMetricsTask(final MarkerKey baseMarker, final HttpChunk chunk, final int sequenceNumber) {
        super(getMarker(baseMarker, chunk, sequenceNumber));
    }

    private static final String getMarker(final MarkerKey baseMarker, final HttpChunk chunk, final int sequenceNumber) {
        // The last chunk gets the Last suffix whatever its sequence number, and the first-chunk
        // check in recordTo matches the number 1, so callers number chunks starting at 1.
        return chunk.isLast() ? baseMarker.name() + LAST_CHUNK_SUFFIX : baseMarker.name() + sequenceNumber;
    }

    @Override
    public void recordTo(final ThreadSafeMetrics metrics) {
        // Only the first and the last chunk are recorded
        if (marker.endsWith(LAST_CHUNK_SUFFIX)
                || marker.equals(ResponseChunkForwarded.name() + "1")
                || marker.equals(ResponseChunkReceived.name() + "1")) {
            metrics.addMarker(marker, nanoTime);
        }
    }

}
