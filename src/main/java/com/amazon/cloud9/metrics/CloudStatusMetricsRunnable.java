/*
 * Periodic task that reports the cloud proxy's state as 0/1 counts in one metrics unit of work:
 * whether it is enabled, whether SPDY is up, whether the device is registered and, when enabled,
 * whether a secure connection is used. The first invocation only clears a flag. Each later one
 * takes the last entry of the proxy client's status history and records it.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.proxy.ProxyClient;
import com.amazon.cloud9.proxy.ProxyStatusListener;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.Collection;

import javax.measure.unit.Unit;

/**
 * Records whether the cloud proxy is enabled, working, registered and secure.
 * 
 */
@NonnullByDefault
final class CloudStatusMetricsRunnable extends DeviceMetricsRunnable {

    private static final String METRIC_SOURCE = "CloudProxy";
    private static final String OPERATION = "CloudStatus";

    /**
     * Count names; each is emitted as 1 or 0.
     */
    private static final String IS_CLOUD_ENABLED = "isCloudEnabled";
    private static final String IS_CLOUD_WORKING = "isCloudWorking";
    private static final String IS_REGISTERED = "isRegistered";
    private static final String IS_SECURE_CLOUD = "isSecureCloud";

    private final ProxyClient proxyClient;
    /**
     * Not volatile; meant for a single run thread.
     */
    private boolean isFirstRun = true;

    public CloudStatusMetricsRunnable(MetricsFactory metricsFactory, ProxyClient proxyClient) {
        super(metricsFactory);
        this.proxyClient = proxyClient;
    }

    @SuppressWarnings("boxing")
    @Override
    public void run() {
        if (isFirstRun) {
            // skip the first run
            isFirstRun = false;
        } else {
            Collection<ProxyStatusListener.Status> tmpHistory = proxyClient.getHistory();

            // Just take the most recent message
            ProxyStatusListener.Status status = null;
            // Iterates to the final element, so the collection's iteration order decides which
            // status counts as latest. An empty history leaves status null, and the proxy is
            // reported as not working.
            for (ProxyStatusListener.Status tmpStatus : tmpHistory) {
                status = tmpStatus;
            }

            boolean isOnCloud = status != null && status.isSpdyUp();
            recordMetrics(isOnCloud);
        }
    }

    private void recordMetrics(boolean isOnCloud) {
        // The finally block ends and closes the unit of work even if a settings or registration
        // lookup throws.
        final Metrics metrics = newMetrics();

        try {
            metrics.addProperty("Source", METRIC_SOURCE);
            metrics.addProperty("Operation", OPERATION);

            boolean isCloudEnabled = WebViewSettings.getInstance().useCloud9Proxy();

            metrics.addCount(IS_CLOUD_ENABLED, isCloudEnabled ? 1 : 0, Unit.ONE);
            metrics.addCount(IS_CLOUD_WORKING, isOnCloud ? 1 : 0, Unit.ONE);
            metrics.addCount(IS_REGISTERED, AccountRegistrationManager.getInstance().isRegistered() ? 1 : 0, Unit.ONE);

            // The secure count is omitted entirely when the cloud is disabled, rather than
            // recorded as 0.
            if (isCloudEnabled) {
                metrics.addCount(IS_SECURE_CLOUD, WebViewSettings.getInstance().useCloud9ProxySecureConnection() ? 1 : 0, Unit.ONE);
            }
        } finally {
            MetricsUtil.endUnitOfWork(metrics, 0);
            metrics.close();
        }
    }
}
