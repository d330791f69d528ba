package com.amazon.slate.search;

import android.os.Build;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.slate.map.SlateMapClient;
import com.amazon.slate.metrics.MetricReporter;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;

/**
 * The Yahoo! JAPAN default search engine experiment of one tab: when a page starts loading, the
 * tab observer asks for the preferred marketplace, and a device whose model is on the experiment
 * allowlist in the Japanese marketplace is reported as eligible. The allowlist's device models are
 * not in this tree, so it is empty and no device takes part.
 */
public class YahooJpDefaultSearchEngineController {
    public static final HashSet<String> YAHOO_JP_DEFAULT_SEARCH_ENGINE_EXPERIMENT_ALLOWLIST =
            new HashSet<>();

    public final KeyValueStoreManager mKeyValueStoreManager;
    public final DeviceMetadataClientFetcher mDeviceMetadataClientFetcher;
    public final SlateMapClient mSlateMapClient;
    public final MetricReporter mMetricReporter;
    public ExecutorService mBackgroundExecutor;
    public YahooJpDefaultSearchEngineTabObserver mEventListener;

    public YahooJpDefaultSearchEngineController(KeyValueStoreManager keyValueStoreManager,
            DeviceMetadataClientFetcher deviceMetadataClientFetcher, SlateMapClient slateMapClient,
            MetricReporter metricReporter, ExecutorService backgroundExecutor) {
        mKeyValueStoreManager = keyValueStoreManager;
        mDeviceMetadataClientFetcher = deviceMetadataClientFetcher;
        mSlateMapClient = slateMapClient;
        mMetricReporter = metricReporter;
        mBackgroundExecutor = backgroundExecutor;
    }

    /** Reports the device eligible once, in the Japanese marketplace on an allowlisted model. */
    public void onPreferredMarketplaceReceived(String marketplaceId) {
        if (!"A1VC38T7YXB528".equals(marketplaceId)
                || !YAHOO_JP_DEFAULT_SEARCH_ENGINE_EXPERIMENT_ALLOWLIST.contains(Build.MODEL)) {
            return;
        }
        if (!mKeyValueStoreManager.readBoolean("YahooJpDefaultSearchEngineEligible", false)) {
            mKeyValueStoreManager.writeBoolean("YahooJpDefaultSearchEngineEligible", true);
            mMetricReporter.emitMetric(1, "Eligible");
        }
    }
}
