package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.RequestContext;
import com.amazon.cloud9.metrics.ServerMetricsHandler;
import com.amazon.coral.metrics.Metrics;

import org.jboss.netty.handler.codec.http.HttpRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This specialized ServerMetricsHandler computes the time taken to get the
 * incoming request from the browser on the loopback interface and includes this
 * in the metrics.
 */
public class LoopbackServerMetricsHandler extends ServerMetricsHandler {

    private static final Logger LOG =
            LoggerFactory.getLogger(LoopbackServerMetricsHandler.class);

    @Override
    protected void handleDispatchTime(
            RequestContext context,
            Metrics metrics,
            HttpRequest request,
            String dispatchTimeString,
            long receiptTimeNanos,
            long receiptTimeMillis) {
        // Loopback time is receipt minus dispatch in nanoseconds; dispatch 1,000,000 and receipt
        // 1,250,000 record 250,000 ns. A missing or non-numeric header throws here and is only
        // logged.
        try {
            metrics.addTime(MetricsConstants.DurationKey.BrowserLoopbackTime.name(),
                    receiptTimeNanos - Long.valueOf(dispatchTimeString),
                    MetricsConstants.NANOSECONDS);
        } catch (Exception ex) {
            LOG.warn("Unable to record the latency on the loop-back interface: " + ex.getMessage());
        } finally {
            // Make sure we remove this header, so we don't propagate it to the end server.
            request.removeHeader("X-Silk-BrowserDispatchTime");
        }
    }

}
