/*
 * Runnable that, on each run after the first, reports whether the cloud proxy is switched on in
 * settings and whether the proxy client's latest status shows it working. It reads the proxy
 * client's status history, takes the last entry as the current one, and writes one metrics record
 * with Source and Operation properties plus counts of 1.0 or 0.0. The first run records nothing;
 * isFirstRun is the only state kept between runs.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.proxy.ProxyClient;
import com.amazon.cloud9.proxy.ProxyStatusListener;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.Collection;

import javax.measure.unit.Unit;

public final class CloudStatusRunnable extends DeviceMetricsRunnable {

    private static final String OPERATION = "CloudStatus";
    private static final String IS_CLOUD_ENABLED = "isCloudEnabled";
    private static final String IS_CLOUD_WORKING = "isCloudWorking";
    private static final String IS_SECURE_CLOUD = "isSecureCloud";
    private static final String METRIC_SOURCE = "CloudProxy";

    private final ProxyClient proxyClient;

    /**
     * Cleared by the first run, which records nothing; every later run writes one metrics record.
     */
    private boolean isFirstRun = true;

    public CloudStatusRunnable(final MetricsFactory metricsFactory, final ProxyClient proxyClient) {
        super(metricsFactory);

        this.proxyClient = proxyClient;
    }

    @Override
    public void run() {

        // Stays false when the history is empty or has no entries, so an empty history is reported
        // as the cloud not working.
        boolean onCloud = false;

        if (isFirstRun) {
            isFirstRun = false;
        } else {
            Collection<ProxyStatusListener.Status> statuses = proxyClient.getHistory();
            ProxyStatusListener.Status status = null;

            // The most recent status is the last one in the history
            for (ProxyStatusListener.Status tmpStatus : statuses) {
                status = tmpStatus;
            }

            if (status != null) {
                // isSpdyUp of the latest status alone decides the isCloudWorking count.
                onCloud = status.isSpdyUp();
            }

            recordMetrics(onCloud);
        }
    }

    private void recordMetrics(boolean isOnCloud) {
        // A fresh Metrics is opened per run; the finally block closes it even if a settings lookup
        // throws.
        final Metrics metrics = newMetrics();
        try {
            metrics.addProperty("Source", METRIC_SOURCE);
            metrics.addProperty("Operation", OPERATION);

            final boolean useAcceleratedPageLoading = WebViewSettings.getInstance().useCloud9Proxy();
            // Booleans are written as counts with unit ONE: true becomes 1.0 and false becomes
            // 0.0.
            metrics.addCount(IS_CLOUD_ENABLED, useAcceleratedPageLoading  ?   1.0 : 0.0, Unit.ONE);
            metrics.addCount(IS_CLOUD_WORKING, isOnCloud ?   1.0 : 0.0, Unit.ONE);

            // Record the secure connection setting only if the cloud proxy is enabled
            if (useAcceleratedPageLoading) {
                // Because this sits inside the enabled check, records from runs with the proxy
                // switched off have no isSecureCloud count at all rather than a 0.0.
                metrics.addCount(IS_SECURE_CLOUD,
                        WebViewSettings.getInstance().useCloud9ProxySecureConnection() ? 1.0 : 0.0,
                        Unit.ONE);
            }

        } finally {
            metrics.close();
        }
    }
}
