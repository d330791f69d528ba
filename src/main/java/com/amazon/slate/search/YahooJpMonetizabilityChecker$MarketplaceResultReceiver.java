/*
 * Receiver for a marketplace ID lookup that records on the checker whether the returned ID equals
 * one fixed marketplace identifier.
 */
package com.amazon.slate.search;

import com.amazon.amazon_retail.MarketplaceMap;
import com.amazon.slate.map.SlateMapClient$MapQueryResultReceiver;

import java.util.Map;

public final class YahooJpMonetizabilityChecker$MarketplaceResultReceiver implements SlateMapClient$MapQueryResultReceiver {
    public final YahooJpMonetizabilityChecker mChecker;

    public YahooJpMonetizabilityChecker$MarketplaceResultReceiver(YahooJpMonetizabilityChecker yahooJpMonetizabilityChecker) {
        mChecker = yahooJpMonetizabilityChecker;
    }

    @Override
    public final void onResult(String marketplaceId) {
        YahooJpMonetizabilityChecker yahooJpMonetizabilityChecker = mChecker;
        // Touches MarketplaceMap so that its class is initialized.
        Map marketplaceMap = MarketplaceMap.MARKETPLACE_MAP;
        // Any other value, including null, sets the flag to false, and each new result overwrites
        // the previous one.
        yahooJpMonetizabilityChecker.mIsMarketplaceJp = "A1VC38T7YXB528".equals(marketplaceId);
    }
}
