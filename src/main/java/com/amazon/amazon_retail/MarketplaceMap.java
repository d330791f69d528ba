// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.amazon_retail;

public class MarketplaceMap {
    public static com.amazon.amazon_retail.MarketplaceMap$MarketplaceInfo getMarketplaceInfoById(java.lang.String a0) {return null;}
    public static java.util.Map MARKETPLACE_MAP;
    public static com.amazon.amazon_retail.MarketplaceMap$MarketplaceInfo DEFAULT_MARKETPLACE;
}
