/*
 * Wraps another MetricsFactory so that each metrics record it creates starts with shared device
 * properties: the device token, the current connection type and subtype, the HTTP cache setup, and
 * an optional test tag read from a knob. The cache string is built once in the constructor, while
 * the token, network state and knob are read again on each newMetrics call.
 */
package com.amazon.cloud9.metrics;

import android.net.NetworkInfo;

import com.amazon.cloud9.DeviceToken;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.cache.HttpCacheSettings;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

@NonnullByDefault
public class DeviceCommonMetricsFactory implements MetricsFactory {
    private static final String NULL_TOKEN = "None";
    private final MetricsFactory delegate;
    private final DeviceToken token;
    private final NetworkInfoCache networkInfoCache;
    private final String cacheConfiguration;

    public DeviceCommonMetricsFactory(
            NetworkInfoCache networkInfoCache,
            DeviceToken token,
            HttpCacheSettings cacheSettings,
            MetricsFactory delegate) {

        this.delegate = delegate;
        this.token = token;
        this.networkInfoCache = networkInfoCache;
        // Backend and size are joined with a comma; for example, a backend named disk with size
        // 1000 gives "disk,1000".
        this.cacheConfiguration =
            cacheSettings.cacheBackend + "," + cacheSettings.cacheSize;
    }

    @Override
    public Metrics newMetrics() {
        Metrics metrics = delegate.newMetrics();
        String tokenString = token.getToken();
        metrics.addProperty(
                MetricsConstants.PropertyKey.DeviceToken.name(),
                tokenString == null ? NULL_TOKEN : tokenString);
        metrics.addProperty(
                MetricsConstants.PropertyKey.ConnectionType.name(),
                networkInfoCache.getCurrentNetworkType().name());
        NetworkInfo networkInfo = networkInfoCache.getNetworkInfo();
        // The subtype is added only when network info is available, but the connection type above
        // is added either way.
        if (networkInfo != null) {
            metrics.addProperty(
                    MetricsConstants.PropertyKey.ConnectionSubType.name(),
                    networkInfo.getSubtypeName());
        }
        metrics.addProperty("HttpCache", this.cacheConfiguration);

        // Knob setting for metrics
        String testTag = Knobs.get("cloud9_query_log_test_tag", "");
        // An empty or missing knob adds no TestTag property.
        if (testTag != null && testTag.length() > 0) {
            metrics.addProperty(
                    MetricsConstants.PropertyKey.TestTag.name(),
                    testTag);
        }

        return metrics;
    }
}
