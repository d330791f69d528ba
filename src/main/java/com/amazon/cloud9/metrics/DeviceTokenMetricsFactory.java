/*
 * Wraps another MetricsFactory so that every Metrics it hands out already carries the device token
 * as a property, read afresh on each newMetrics call.
 */
package com.amazon.cloud9.metrics;

import com.amazon.cloud9.DeviceToken;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

/**
 * A MetricsFactory to add the device token to Metrics.
 */
public class DeviceTokenMetricsFactory implements MetricsFactory {

    private static final String NULL_TOKEN = "None";
    private final MetricsFactory delegate;
    private final DeviceToken token;

    public DeviceTokenMetricsFactory(DeviceToken token,
            MetricsFactory delegate) {
        this.delegate = delegate;
        this.token = token;
    }

    @Override
    public Metrics newMetrics() {
        Metrics metrics = this.delegate.newMetrics();
        String tokenVal = token.getToken();
        String tokenKey = MetricsConstants.PropertyKey.DeviceToken.name();
        // A null token is recorded as NULL_TOKEN, so the DeviceToken property is present on every
        // record.
        metrics.addProperty(tokenKey, tokenVal == null ? NULL_TOKEN : tokenVal);
        return metrics;
    }
}
