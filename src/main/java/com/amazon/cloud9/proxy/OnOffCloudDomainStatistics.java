/*
 * Keeps on/off cloud load statistics per domain: it gives the shared statistics base class a
 * 200-entry cache, a prewarm minimum of 20 loads, and the domain perf-stats URI and names, and
 * keys every lookup by the URL's host.
 */
package com.amazon.cloud9.proxy;

import android.content.ContentResolver;

import com.amazon.cloud9.Urls;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.concurrent.Executor;

import javax.annotation.CheckForNull;

public class OnOffCloudDomainStatistics extends OnOffCloudStatistics {
    private static final int CACHE_CAPACITY = 200;
    /**
     * Equals the decider's default domain minimum load count of 20.
     */
    private static final int CACHE_PREWARM_MIN_LOAD_COUNT = 20;
    public OnOffCloudDomainStatistics(ContentResolver contentResolver,
            Executor executor,
            EventManager eventManager,
            MetricsFactory metricsFactory) {
        super(contentResolver, executor, eventManager, CACHE_CAPACITY, CACHE_PREWARM_MIN_LOAD_COUNT,
                BrowserProviderClient.DOMAIN_PERF_STATS_URI, "domain", "domain_perf_stats", metricsFactory);
    }

    /**
     * The key is just the host, so all URLs on one host share an entry; it can be null when no
     * host is extracted.
     */
    @CheckForNull
    @Override
    protected final String getKey(final String url) {
        return Urls.extractHost(url);
    }
}
