package com.amazon.amazon_retail;

import android.net.Uri;

/** One Amazon marketplace: the address of its store and the name it is shown under. */
public class MarketplaceMap$MarketplaceInfo {
    public final Uri mUri;
    public final String mFriendlyName;

    public MarketplaceMap$MarketplaceInfo(String uri, String friendlyName) {
        mUri = Uri.parse(uri);
        mFriendlyName = friendlyName;
    }
}
