/*
 * Supplies one default marketplace bookmark. initialize gets a marketplace id, either later
 * through a map client callback or at once as null. updateUrlAndTitle turns that id into a URL and
 * a title, then notifies the listener. Saving is gated by a stored flag that notifyBookmarkAdded
 * sets.
 */
package com.amazon.slate.partnerbookmarks;

import com.amazon.amazon_retail.MarketplaceMap;
import com.amazon.amazon_retail.MarketplaceMap$MarketplaceInfo;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.map.SlateMapClient;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.bookmarks.BookmarkModel;

// Provides Amazon partner bookmark to DefaultBookmarkProvider.
public final class AmazonBookmarkProvider extends DefaultBookmarkProvider {
    public final SlateMapClient mMapClient;
    /**
     * Null until updateUrlAndTitle has run, and mTitle is the same.
     */
    public String mUrl;
    public String mTitle;
    public final BookmarkModel mBookmarkModel;

    public AmazonBookmarkProvider(SlateMapClient mapClient, BookmarkModel bookmarkModel) {
        mMapClient = mapClient;
        mBookmarkModel = bookmarkModel;
    }

    public final void updateUrlAndTitle(String pfm) {
        MarketplaceMap$MarketplaceInfo marketplaceInfo = MarketplaceMap.getMarketplaceInfoById(pfm);
        // An unknown or null id, which is what is passed when there is no map client, falls back
        // to the default marketplace and records one count.
        if (marketplaceInfo == null) {
            marketplaceInfo = MarketplaceMap.DEFAULT_MARKETPLACE;
            RecordHistogram.recordCount1MHistogram(
                    1, "DefaultBookmark.FallBackDefaultPFM");
        }
        // Example: a URI with no query gets ?ref=silk_bookmark_amazon appended, while one already
        // holding ?a=1 gets &ref=silk_bookmark_amazon instead.
        mUrl = marketplaceInfo.mUri.toString();

        // Append the ref=silk_bookmark_amazon parameter to the marketplace URL.
        mUrl += (mUrl.contains("?") ? "&" : "?") + "ref=silk_bookmark_amazon";
        mTitle = marketplaceInfo.mFriendlyName;
        // The listener is inherited and may be unset; in that case the result is only stored.
        if (mListener != null) mListener.onReady(this);
    }

    /** Without a map client the default marketplace's bookmark is ready at once. */
    @Override
    public void initialize() {
        if (mMapClient == null) {
            updateUrlAndTitle(null);
            return;
        }
        mMapClient.getPreferredMarketplace(new AmazonBookmarkProvider$1(this));
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public int getThumbnailResource() {
        return 0;
    }

    /** Saved once, and only into a mobile folder that holds nothing yet. */
    @Override
    public boolean shouldSave() {
        return !KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean("default_bookmarks_created", false)
                && mBookmarkModel.getChildCount(mBookmarkModel.getMobileFolderId()) == 0;
    }

    @Override
    public boolean shouldAppend() {
        return false;
    }

    @Override
    public void notifyBookmarkAdded() {
        // Once this is written, shouldSave returns false from then on, so the bookmark is saved at
        // most once.
        KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean("default_bookmarks_created", true);
    }
}
