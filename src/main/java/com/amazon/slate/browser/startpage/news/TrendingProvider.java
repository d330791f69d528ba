/*
 * Supplies trending stories to the start page through the ContentProvider interface. fetchContent
 * builds one TrendingNewsBridge only when none is held, sizes its image requests from the
 * constructor dimensions, and registers this provider as the bridge's observer. For
 * English-speaking locales it passes the bridge a language-country tag; for all others it tears
 * the bridge down at once through destroy. destroy hands the bridge and its stored value to N,
 * zeroes that value and drops the bridge, so a later fetchContent starts over. getSize and
 * getItemAt read mItems, and getItemAt wraps each element in a TrendingProvider$Item.
 */
package com.amazon.slate.browser.startpage.news;

import J.N;

import android.content.Context;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.recycler.ContentProvider;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;
import com.amazon.slate.trending_news.TrendingNewsBridge;
import com.amazon.slate.trending_news.TrendingNewsBridge$TrendingNewsItem;
import com.amazon.slate.utils.LocaleUtils;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Supplies data for trending stories.
 */
public final class TrendingProvider implements ContentProvider {
    public List<TrendingNewsBridge$TrendingNewsItem> mItems = new ArrayList<>();

    public ContentProvider$Observer mObserver;

    public final int mImageWidth;
    public final int mImageHeight;

    /** May be null. */
    public TrendingNewsBridge mTrendingBridge;

    public TrendingProvider(int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.navbar_trending_title);
    }

    @Override
    public void fetchContent() {
        if (mTrendingBridge == null) {
            // Request images at twice the display size.
            TrendingNewsBridge bridge = new TrendingNewsBridge();
            bridge.mImageWidth = mImageWidth * 2;
            bridge.mImageHeight = mImageHeight * 2;
            bridge.mNativeTNBridge = N.Mr4MExEs(bridge);
            mTrendingBridge = bridge;
            bridge.mObserver = this;
            if (LocaleUtils.isEnglishSpeakingLocale()) {
                // Any other English-speaking country falls back to US.
                String country = "GB".equals(Locale.getDefault().getCountry()) ? "GB" : "US";
                N.M4Vvh99A(bridge.mNativeTNBridge, bridge, LocaleUtils.LANGUAGE_EN + "-" + country);
            } else {
                // Non-English locales release the bridge at once. The field is then null again, so
                // every later fetchContent builds and releases a new one.
                destroy();
            }
        }
    }

    @Override
    public void fetchMore() {
        // Does nothing.
    }

    @Override
    public void destroy() {
        if (mTrendingBridge != null) {
            // Release the native bridge.
            if (mTrendingBridge.mNativeTNBridge == 0L) {
                DCheck.logException();
            }
            N.MsYzI92f(mTrendingBridge.mNativeTNBridge, mTrendingBridge);
            // Zeroing the value and dropping the bridge makes a repeated destroy do nothing.
            mTrendingBridge.mNativeTNBridge = 0L;
            mTrendingBridge = null;
        }
    }

    @Override
    public int getSize() {
        return mItems.size();
    }

    @Override
    public Object getItemAt(int position) {
        return new TrendingProvider$Item(mItems.get(position));
    }

    @Override
    public void addObserver(ContentProvider$Observer observer) {
        mObserver = observer;
    }
}
