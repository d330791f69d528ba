/*
 * Marker task for an HTTP request that also captures its URI and Referer header at construction
 * and records both as properties before the marker itself. Chunked requests get a Chunked prefix
 * on the marker name, e.g. ChunkedRequestReceived instead of RequestReceived.
 */
package com.amazon.cloud9.metrics;

import static com.amazon.cloud9.metrics.MetricsConstants.PropertyKey.Referer;
import static com.amazon.cloud9.metrics.MetricsConstants.PropertyKey.Url;

import com.amazon.cloud9.metrics.MetricsConstants.MarkerKey;

import org.jboss.netty.handler.codec.http.HttpRequest;

public class RecordRequestMetricsTask extends RecordMarkerTask {

    private static final String CHUNKED_PREFIX = "Chunked";

    private final String url;
    private final String referer;

    public RecordRequestMetricsTask(final MarkerKey baseMarker, final HttpRequest request) {
        super(getMarker(baseMarker, request));
        this.url = request.getUri();
        // Null when the request has no Referer header; the value is passed on to addProperty
        // unchanged.
        this.referer = request.getHeader(Referer.name());
    }

    private static final String getMarker(final MarkerKey baseMarker, final HttpRequest request) {
        return request.isChunked() ? CHUNKED_PREFIX + baseMarker.name() : baseMarker.name();
    }

    @Override
    public void recordTo(final ThreadSafeMetrics metrics) {
        metrics.addProperty(Url.name(), this.url);
        metrics.addProperty(Referer.name(), this.referer);
        super.recordTo(metrics);
    }

}
