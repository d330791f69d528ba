package com.amazon.amazon_retail;

public class MarketplaceMap$MarketplaceInfo {
    public java.lang.Object mUri;
    public java.lang.String mFriendlyName;
}
