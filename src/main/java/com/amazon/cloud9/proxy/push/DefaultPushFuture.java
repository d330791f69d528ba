/*
 * Tracks one pushed SPDY stream as an HTTP resource future: ServerPushReceiver feeds it each
 * HEADERS and DATA frame through onResult, and a frame carrying the FIN flag marks it successful.
 * It measures the push from construction to FIN or channel close, records that time once into the
 * Metrics object it was given, then closes that object.
 */
package com.amazon.cloud9.proxy.push;

import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.proxy.resource.AbstractHttpResourceFuture;
import com.amazon.coral.metrics.Metrics;
import com.amazon.spdy.core.frame.DataFrame;
import com.amazon.spdy.core.frame.HeadersFrame;

import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultPushFuture extends AbstractHttpResourceFuture implements PushFuture {

    private static final Logger log = LoggerFactory.getLogger(DefaultPushFuture.class);
    /**
     * Numbers the frames in the debug log only; it is not incremented while debug logging is off.
     */
    private final AtomicInteger frameCount = new AtomicInteger(0);
    private final AtomicBoolean metricsCompleted = new AtomicBoolean(false);
    private final long start;
    private final Metrics metrics;

    public DefaultPushFuture(URL url, URL referrer, Metrics metrics) {
        super(url, referrer);
        this.metrics = metrics;
        this.start = System.nanoTime();
    }

    @Override
    public void onResult(Object result) {
        // The parent receives every result before the type check, so an unsupported type still
        // reaches it before the IllegalArgumentException is thrown.
        super.onResult(result);
        if (log.isDebugEnabled()) {
            log.debug("PushFrameReceived" + frameCount.incrementAndGet());
        }

        if (result instanceof HeadersFrame) {
            onHeadersFrame((HeadersFrame) result);
        } else if (result instanceof DataFrame) {
            onDataFrame((DataFrame) result);
        } else {
            throw new IllegalArgumentException("Invalid result");
        }
    }

    private void onHeadersFrame(HeadersFrame frame) {
        if (frame.isFlagSet(HeadersFrame.HeadersFlag.FIN)) {
            // PushTime ends at the FIN frame, before the future is marked successful.
            completeMetrics();
            setSuccess();
        }
    }

    private void onDataFrame(DataFrame frame) {
        if (frame.isFlagSet(DataFrame.DataFrameFlag.FIN)) {
            completeMetrics();
            setSuccess();
        }
    }

    @Override
    public void onChannelClose() {
        super.onChannelClose();
        // In case the stream is never closed
        completeMetrics();
    }

    /**
     * Reached from both the FIN paths and onChannelClose; only the first call records and closes
     * the Metrics object.
     */
    private void completeMetrics() {
        if (!metricsCompleted.compareAndSet(false, true)) {
            return;
        }
        long elapsed = System.nanoTime() - start;
        // For example, a push started at 1,000,000 ns and finished at 6,000,000 ns records
        // 5,000,000 ns.
        metrics.addTime(MetricsConstants.DurationKey.PushTime.name(), elapsed, MetricsConstants.NANOSECONDS);

        MetricsUtil.endUnitOfWork(metrics, elapsed);
        metrics.close();
    }
}
