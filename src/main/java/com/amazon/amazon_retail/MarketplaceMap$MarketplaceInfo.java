package com.amazon.amazon_retail;

public class MarketplaceMap$MarketplaceInfo {
    public android.net.Uri mUri;
    public java.lang.String mFriendlyName;
}
