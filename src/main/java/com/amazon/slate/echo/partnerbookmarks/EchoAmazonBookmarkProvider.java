/*
 * Supplies a default Amazon bookmark whose URL and title follow the device's preferred
 * marketplace. initialize asks the map client for that marketplace through a callback, or goes
 * straight to the fallback when there is no client. updateUrlAndTitle then fills mUrl and mTitle
 * and notifies the listener, so getTitle and getUrl return null until it has run. A key-value flag
 * keeps the bookmark eligible for saving until notifyBookmarkAdded has been called once.
 */
package com.amazon.slate.echo.partnerbookmarks;

import com.amazon.amazon_retail.MarketplaceMap;
import com.amazon.amazon_retail.MarketplaceMap$MarketplaceInfo;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.map.SlateMapClient;
import com.amazon.slate.partnerbookmarks.DefaultBookmarkProvider;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;

/**
 * BookmarkProvider object for creating default Amazon bookmark.
 */
public final class EchoAmazonBookmarkProvider extends DefaultBookmarkProvider {

    /**
     * Both mTitle and mUrl stay null until updateUrlAndTitle runs.
     */
    public String mTitle;
    public String mUrl;
    public final SlateMapClient mMapClient;

    public EchoAmazonBookmarkProvider(SlateMapClient mapClient) {
        this.mMapClient = mapClient;
    }

    // BookmarkProvider methods
    @Override
    public void initialize() {
        if (mMapClient == null) {
            // Without a map client, a null ID makes updateUrlAndTitle use the default marketplace.
            updateUrlAndTitle(null);
            return;
        }
        // The callback's value is turned into a marketplace ID before the lookup in
        // updateUrlAndTitle.
        mMapClient.getPreferredMarketplace(preferredMarketplace -> {
            updateUrlAndTitle(
                    MarketplaceMap.getPreferredMarketplaceIdFromSCD(preferredMarketplace));
        });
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
        return R.raw.amazon_bookmark_icon;
    }

    @Override
    public boolean shouldSave() {
        // The flag defaults to false, so the bookmark is saved on first use and not again after
        // notifyBookmarkAdded.
        return !KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
                "echo_amazon_bookmark_created", false);
    }

    @Override
    public boolean shouldAppend() {
        return true;
    }

    @Override
    public void notifyBookmarkAdded() {
        KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean(
                "echo_amazon_bookmark_created", true);
    }

    public void updateUrlAndTitle(String pfm) {
        MarketplaceMap$MarketplaceInfo marketplace = MarketplaceMap.getMarketplaceInfoById(pfm);
        // A null or unknown ID falls back to the default marketplace and counts one fallback in
        // the histogram.
        if (marketplace == null) {
            marketplace = MarketplaceMap.DEFAULT_MARKETPLACE;
            RecordHistogram.recordCount1MHistogram(1, "DefaultBookmark.FallBackDefaultPFM");
        }

        String baseUrl = marketplace.mUri.toString();
        // A base URL without a query gets "?ref=silk_echo"; one already holding "?x=1" gets
        // "&ref=silk_echo".
        String separator = baseUrl.contains("?") ? "&" : "?";
        mUrl = baseUrl + separator + "ref=silk_echo";
        mTitle = marketplace.mFriendlyName;
        // With no listener set, the values are only stored for later getTitle and getUrl calls.
        if (mListener != null) {
            mListener.onReady(this);
        }
    }
}
