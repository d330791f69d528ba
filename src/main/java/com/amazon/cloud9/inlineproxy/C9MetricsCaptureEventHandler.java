/*
 * Wraps an Android HTTP EventHandler, forwarding every callback unchanged to the delegate. Along
 * the way it stamps System.nanoTime at construction, at the certificate callback, at the status
 * line, and at the end of data or an error. When endData or error fires, it emits one metrics
 * record holding the operation name, URL, request id, a status-code count, an error flag and
 * durations derived from those stamps. The stamps are kept in volatile fields, so values written
 * by callbacks are visible to the thread that records metrics.
 */
package com.amazon.cloud9.inlineproxy;

import android.net.http.EventHandler;
import android.net.http.Headers;
import android.net.http.SslCertificate;
import android.net.http.SslError;

import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import javax.measure.unit.Unit;

public class C9MetricsCaptureEventHandler implements EventHandler {
    /**
     * Set once in the constructor. Every duration is measured from this value or from requestSend.
     */
    private final long start;
    private final String requestId;
    private final String metricName;
    private final String url;
    private final EventHandler delegate;
    private final MetricsFactory metricsFactory;
    /**
     * Each of these timestamps stays 0 until its callback runs. recordMetrics substitutes a value
     * only for a missing requestSend.
     */
    private volatile long firstByte;
    private volatile long requestSend;
    private volatile long lastByte;
    /**
     * Stays 0 if no status line arrived, which yields the count key HttpStatusCode.0.
     */
    private volatile int statusCode;

    public C9MetricsCaptureEventHandler(String metricName, String url,
            EventHandler delegate, MetricsFactory metricsFactory, String requestId) {
        this.metricName = metricName;
        this.url = url;
        this.delegate = delegate;
        this.metricsFactory = metricsFactory;
        this.requestId = requestId;
        this.start = System.nanoTime();
    }

    @Override
    public void status(int major_version, int minor_version, int code, String reason_phrase) {
        this.statusCode = code;
        // The status line is the first part of the response, so its arrival time marks the first
        // byte.
        this.firstByte = System.nanoTime();
        this.delegate.status(major_version, minor_version, code, reason_phrase);
    }

    @Override
    public void headers(Headers headers) {
        this.delegate.headers(headers);
    }

    @Override
    public void data(byte[] data, int len) {
        this.delegate.data(data, len);
    }

    @Override
    public void endData() {
        this.lastByte = System.nanoTime();
        // The finally makes sure metrics are recorded even if the delegate throws.
        try {
            this.delegate.endData();
        } finally {
            recordMetrics(false);
        }
    }

    @Override
    public void certificate(SslCertificate certificate) {
        // The certificate callback comes only on secure connections, so its stamp marks the end of
        // connection setup.
        this.requestSend = System.nanoTime();
        this.delegate.certificate(certificate);
    }

    @Override
    public void error(int id, String description) {
        this.lastByte = System.nanoTime();
        try {
            this.delegate.error(id, description);
        } finally {
            // Same path as endData, but records the error count as 1.
            recordMetrics(true);
        }
    }

    @Override
    public boolean handleSslErrorRequest(SslError error) {
        return this.delegate.handleSslErrorRequest(error);
    }

    /**
     * Example: start at 0, certificate at 40 ms, status at 100 ms and endData at 250 ms give
     * ClientTime 250, ConnectionWaitTime 40, FirstByteWaitTime 60 and ReadResponseWaitTime 210,
     * all recorded in nanoseconds.
     */
    private void recordMetrics(boolean isError) {
        Metrics metrics = this.metricsFactory.newMetrics();
        metrics.addProperty(MetricsConstants.PropertyKey.Operation.name(), this.metricName);
        metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), this.url);
        metrics.addProperty(MetricsConstants.PropertyKey.RequestId.name(), this.requestId);
        // The status code is folded into the metric name, e.g. HttpStatusCode.404, so each code
        // becomes a separate count.
        metrics.addCount(MetricsConstants.CountKey.HttpStatusCode.name() + "." + this.statusCode, 1.0, Unit.ONE);
        metrics.addCount("error", isError ? 1.0 : 0, Unit.ONE);
        metrics.addTime(MetricsConstants.DurationKey.ClientTime.name(), this.lastByte - this.start,
                MetricsConstants.NANOSECONDS);
        // Without a certificate callback (plain requests), the request counts as sent at start.
        final long sent = this.requestSend != 0 ? this.requestSend : this.start;
        metrics.addTime(MetricsConstants.DurationKey.ConnectionWaitTime.name(), sent - this.start,
                MetricsConstants.NANOSECONDS);
        metrics.addTime(MetricsConstants.DurationKey.FirstByteWaitTime.name(), this.firstByte - sent,
                MetricsConstants.NANOSECONDS);
        metrics.addTime(MetricsConstants.DurationKey.ReadResponseWaitTime.name(), this.lastByte - sent,
                MetricsConstants.NANOSECONDS);

        // Closes the unit of work with the same total as ClientTime, then closes the metrics
        // record.
        MetricsUtil.endUnitOfWork(metrics, this.lastByte - this.start);
        metrics.close();
    }
}
