/*
 * Marker task for an HTTP response, named by its base marker with a Chunked prefix when the
 * response is chunked, e.g. ChunkedResponseforwarded; the timing pairs in
 * LocalProxyRoundTripMetrics match on these exact names.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.metrics.MetricsConstants.MarkerKey;

import org.jboss.netty.handler.codec.http.HttpResponse;

public class RecordResponseMetricsTask extends RecordMarkerTask {

    private static final String CHUNKED_PREFIX = "Chunked";

    public RecordResponseMetricsTask(final MarkerKey baseMarker, final HttpResponse response) {
        super(getMarker(baseMarker, response));
    }

    private static final String getMarker(final MarkerKey baseMarker, final HttpResponse response) {
        return response.isChunked() ? CHUNKED_PREFIX + baseMarker.name() : baseMarker.name();
    }

    @Override
    public void recordTo(final ThreadSafeMetrics metrics) {
        super.recordTo(metrics);
    }

}
