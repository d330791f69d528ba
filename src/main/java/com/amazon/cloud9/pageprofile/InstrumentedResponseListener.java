/*
 * Base listener for out-of-band responses that records metrics around subclass processing: it
 * parses the status from the raw headers, opens a metrics object, delegates to
 * processOutOfBandResponse, and in a finally block records the operation, a per-status count and
 * the elapsed time before closing the metrics.
 */
package com.amazon.cloud9.pageprofile;

import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.webkit.WebKitUtils;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.measure.unit.Unit;

import org.jboss.netty.handler.codec.http.HttpResponseStatus;

public abstract class InstrumentedResponseListener
    implements AmazonWebKitFactory.OutOfBandResponseListener {

    private static final String STATUS_PREFIX = "ResponseStatus.";

    private final MetricsFactory metricsFactory;
    private final long startTimeNanos;
    private final String operation;

    public InstrumentedResponseListener(final MetricsFactory metricsFactory,
                                        final long startTimeNanos,
                                        final String operation) {
        this.metricsFactory = metricsFactory;
        this.startTimeNanos = startTimeNanos;
        this.operation = operation;
    }

    @Override
    public void receiveOutOfBandResponse(final String responseHeaders,
                                         final byte[] responseBody,
                                         final boolean success) {
        final HttpResponseStatus status =
            WebKitUtils.getResponseStatus(responseHeaders);
        final Metrics metrics = metricsFactory.newMetrics();
        // The end time is read before processing, so the reported duration spans from the
        // caller-supplied start to the response's arrival and excludes subclass work.
        final long responseTimeNanos = System.nanoTime();

        try {
            processOutOfBandResponse(metrics, status, responseHeaders, responseBody, success);
        } finally {
            metrics.addProperty("Operation", operation);
            // The count name joins the prefix with the numeric code, e.g. ResponseStatus.404, or
            // ResponseStatus.Unknown when the headers yield no status.
            metrics.addCount(STATUS_PREFIX
                                 + (status == null ? "Unknown" : status.getCode()),
                             1, Unit.ONE);
            MetricsUtil.endUnitOfWork(metrics, responseTimeNanos - startTimeNanos);
            // Closed even when the subclass throws, so subclasses must not keep the metrics object
            // beyond the call.
            metrics.close();
        }
    }

    protected abstract void processOutOfBandResponse(Metrics metrics,
                                                     HttpResponseStatus responseStatus,
                                                     String responseHeaders,
                                                     byte[] responseBody,
                                                     boolean success);
}
