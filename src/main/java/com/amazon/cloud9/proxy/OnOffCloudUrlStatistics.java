package com.amazon.cloud9.proxy;

import android.content.ContentResolver;

import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.history.UrlHistoryClearedEvent;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.concurrent.Executor;

/**
 * OnOffCloudUrlStatistics provides a manager to store/fetch per-URL statistics in database.
 * The url itself is used as the key in the persistence store.
 */
public class OnOffCloudUrlStatistics extends OnOffCloudStatistics {

    /**
     * Capacity is below the 475 rows kept after purging, so not every stored URL fits in memory;
     * misses fall back to the table when writing.
     */
    private static final int CACHE_CAPACITY = 400;
    /**
     * A URL is pre-warmed only after at least 7 loads both on and off cloud.
     */
    private static final int CACHE_PREWARM_MIN_LOAD_COUNT = 7;

    /**
     * Constructs the OnOffCloudUrlStatistics by passing the url table and key column to the super class
     *
     * @param contentResolver content resolver used to access the stats table
     * @param executor executor on which cache and datastore updates are run
     * @param eventManager event manager on which listeners are registered
     * @param metricsFactory metrics factory instance to emit metrics events
     */
    public OnOffCloudUrlStatistics(
            ContentResolver contentResolver,
            Executor executor,
            EventManager eventManager,
            MetricsFactory metricsFactory) {
        // "url" is the key column and "url_perf_stats" the metrics prefix. Keys are whole URLs,
        // since getKey returns its argument unchanged.
        super(contentResolver, executor, eventManager, CACHE_CAPACITY, CACHE_PREWARM_MIN_LOAD_COUNT,
                BrowserProviderClient.URL_PERF_STATS_URI, "url", "url_perf_stats", metricsFactory);

        // The listener only emits a metric with zero elapsed time. It does not remove any stats
        // itself.
        eventManager.register(new UrlHistoryClearedListener());
    }

    /**
     * Returns the URL on which the stats are calculated.
     *
     * @param url from where the stats needs to be extracted
     * @return key on which stats are collected
     */
    @Override
    protected final String getKey(String url) {
        return url;
    }

    /**
     * Handles reporting of Url specific metrics
     */
    private class UrlHistoryClearedListener implements UrlHistoryClearedEvent.Listener {

        @Override
        public void handle(final UrlHistoryClearedEvent event) {
            reportHistoryDeleteMetrics(0, MetricsConstants.CountKey.OnOffSingleStatCleared);
        }

    }
}
