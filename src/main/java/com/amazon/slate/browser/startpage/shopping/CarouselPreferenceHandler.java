package com.amazon.slate.browser.startpage.shopping;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.metrics.OneTimeEmitter;

/**
 * The Amazon tab's carousel preferences: each carousel shows unless the customer turned it off in
 * the product recommendations settings; whether it is on is reported once per tab.
 */
public class CarouselPreferenceHandler {
    public final OneTimeEmitter mSponsoredProductsMetric = emitter("SponsoredProducts");
    public final OneTimeEmitter mViewedHistoryMetric = emitter("ViewedHistory");
    public final OneTimeEmitter mInspiredByViewsMetric = emitter("InspiredByViewsProducts");
    public final OneTimeEmitter mBuyItAgainMetric = emitter("BuyItAgain");
    public final OneTimeEmitter mInspiredByPurchasesMetric = emitter("InspiredByPurchasesProducts");
    public final OneTimeEmitter mVideoRecommendationsMetric = emitter("VideoRecommendations");

    private static OneTimeEmitter emitter(String carousel) {
        return new OneTimeEmitter(MetricReporter.withPrefixes("AmazonTab", carousel));
    }

    /** Whether the preference is on (it is unless turned off), reported through the emitter. */
    public static boolean checkAndReportPref(String pref, OneTimeEmitter metric) {
        boolean enabled = KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(pref, true);
        metric.emitMetric(enabled ? "PrefOn" : "PrefOff");
        return enabled;
    }
}
