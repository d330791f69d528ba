/*
 * Forwards the country-of-residence result of the map query to the provider, which uses it as the
 * marketplace id for its bookmark.
 */
package com.amazon.slate.partnerbookmarks;

import com.amazon.slate.map.SlateMapClient$MapQueryResultReceiver;

public final class AmazonBookmarkProvider$1 implements SlateMapClient$MapQueryResultReceiver {
    public final AmazonBookmarkProvider bookmarkProvider;

    public AmazonBookmarkProvider$1(AmazonBookmarkProvider provider) {
        bookmarkProvider = provider;
    }

    @Override
    public final void onResult(String countryOfResidence) {
        String pfm = countryOfResidence;
        bookmarkProvider.updateUrlAndTitle(pfm);
    }
}
