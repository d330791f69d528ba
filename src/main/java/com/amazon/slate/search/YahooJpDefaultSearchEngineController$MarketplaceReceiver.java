package com.amazon.slate.search;

import com.amazon.slate.map.SlateMapClient$MapQueryResultReceiver;

/** Hands the preferred marketplace to the controller. */
public final class YahooJpDefaultSearchEngineController$$ExternalSyntheticLambda0
        implements SlateMapClient$MapQueryResultReceiver {
    public final YahooJpDefaultSearchEngineController f$0;

    public YahooJpDefaultSearchEngineController$$ExternalSyntheticLambda0(
            YahooJpDefaultSearchEngineController controller) {
        f$0 = controller;
    }

    @Override
    public void onResult(String marketplaceId) {
        f$0.onPreferredMarketplaceReceived(marketplaceId);
    }
}
