// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.amazon_retail;

public class MarketplaceMap$MarketplaceInfo {
    public android.net.Uri mUri;
    public java.lang.String mFriendlyName;
}
