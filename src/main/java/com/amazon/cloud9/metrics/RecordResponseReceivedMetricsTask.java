/*
 * Response-received marker that also captures, at construction, the Content-Length, the status
 * code and an optimization gain parsed from the X-Amazon-Optimized header. recordTo writes the
 * size, an exact status code count, a status class count and the gain, and then the marker itself
 * through the parent classes.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.metrics.MetricsConstants.MarkerKey;

import javax.measure.unit.Unit;

import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * Handle response received event and record the following:
 * <p />
 *
 * <b>Response size</b> count.
 *
 * <p />
 *
 * <b>Status Code</b> count and metrics for different category of status codes.
 *
 * <p />
 *
 * <b>Resource Optimization</b> count
 *
 * <p />
 */
public class RecordResponseReceivedMetricsTask extends RecordResponseMetricsTask {

    /**
     * Indexed by the status code's hundreds digit minus one: 1xx maps to index 0 and 5xx to index
     * 4.
     */
    private static final String [] STATUS_CODE_GROUP_SUFFIX =
        new String [] { ".Informational", ".Success", ".Redirection", ".ClientError", ".ServerError" };

    private final long responseSize;
    private final int responseCode;
    private final Double resourceOptimization;

    public RecordResponseReceivedMetricsTask(final HttpResponse response) {
        super(MarkerKey.ResponseReceived, response);
        this.responseSize = HttpHeaders.getContentLength(response);
        this.responseCode = response.getStatus().getCode();
        this.resourceOptimization = getResourceOptimization(response);
    }

    @Override
    public void recordTo(final ThreadSafeMetrics metrics) {
        // Response size
        metrics.addCount(MetricsConstants.CountKey.ResourceSize.name(), this.responseSize, Unit.ONE);

        // Status codes
        metrics.addCount(MetricsConstants.CountKey.HttpStatusCode + "." + responseCode, 1.0, Unit.ONE);

        // Integer division keeps the hundreds digit, e.g. 404 / 100 = 4, which selects
        // .ClientError at index 3; codes below 100 or from 600 up get only the exact-code count.
        int statusCodeGroup = responseCode / 100;
        if (statusCodeGroup > 0 && statusCodeGroup <= STATUS_CODE_GROUP_SUFFIX.length) {
            metrics.addCount(MetricsConstants.CountKey.HttpStatusCode + STATUS_CODE_GROUP_SUFFIX[statusCodeGroup - 1], 1.0, Unit.ONE);
        }

        // Resource optimization
        metrics.addCount(MetricsConstants.CountKey.OptimizationGain.name(), this.resourceOptimization.doubleValue(), Unit.ONE);

        // The marker is recorded last, after all the counts.
        super.recordTo(metrics);
    }

    private Double getResourceOptimization(final HttpResponse response) {
        final String header = response.getHeader("X-Amazon-Optimized");
        Double gain;
        try {
            // A missing header gives null, which parseDouble rejects by throwing, so absent and
            // malformed values both fall back to 0.0; a header of 0.35 stores 0.35.
            gain = Double.parseDouble(header);
        }
        catch (final Exception e) {
            gain = Double.valueOf(0.0);
        }
        return gain;
    }
}
