/*
 * Adapts SlateMapClient's query callback to one controller, passing the marketplace id through
 * unchanged.
 */
package com.amazon.slate.search;

import com.amazon.slate.map.SlateMapClient$MapQueryResultReceiver;

/** Hands the preferred marketplace to the controller. */
public final class YahooJpDefaultSearchEngineController$MarketplaceReceiver
        implements SlateMapClient$MapQueryResultReceiver {
    public final YahooJpDefaultSearchEngineController mController;

    public YahooJpDefaultSearchEngineController$MarketplaceReceiver(
            YahooJpDefaultSearchEngineController controller) {
        mController = controller;
    }

    @Override
    public void onResult(String marketplaceId) {
        // The controller returns without writing for null or any id other than the one it checks.
        mController.onPreferredMarketplaceReceived(marketplaceId);
    }
}
