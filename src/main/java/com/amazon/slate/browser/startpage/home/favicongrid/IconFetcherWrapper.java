/*
 * Adapts IconFetcher to the FaviconImageFetcher interface. It keeps a builder preset with the
 * default favicon and creates the IconFetcher lazily on the first fetch. Each fetch hands the URL,
 * view and a fallback bitmap to a new task on that shared fetcher. releaseResources destroys the
 * fetcher's large-icon bridge and drops the fetcher, so the next fetch builds a new one.
 */
package com.amazon.slate.browser.startpage.home.favicongrid;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.amazon.slate.IconFetcher;
import com.amazon.slate.IconFetcher$Builder;
import com.amazon.slate.IconFetcher$IconFetcherTask;
import com.amazon.slate.widget.SlateBitmapFactory;

import gen.base_module.R;

import org.chromium.components.favicon.LargeIconBridge;

public final class IconFetcherWrapper implements FaviconImageFetcher {
    public IconFetcher mIconFetcher;
    public final IconFetcher$Builder mIconFetcherBuilder;
    public final SlateBitmapFactory mBitmapFactory;

    public IconFetcherWrapper(Resources resources) {
        IconFetcher$Builder builder = new IconFetcher$Builder(resources);
        SlateBitmapFactory slateBitmapFactory = new SlateBitmapFactory(resources);
        builder.mDefaultFaviconResourceId = R.drawable.default_favicon;
        mIconFetcherBuilder = builder;
        mBitmapFactory = slateBitmapFactory;
    }

    @Override
    public final void fetchAndSetIcon(int resId, ImageView view, String url) {
        if (mIconFetcher == null) {
            mIconFetcher = new IconFetcher(mIconFetcherBuilder);
        }
        IconFetcher iconFetcher = mIconFetcher;
        // The caller's drawable is decoded on every call and used as this link's fallback instead
        // of the builder default.
        Bitmap defaultIcon = BitmapFactory.decodeResource(mBitmapFactory.mResources, resId);
        new IconFetcher$IconFetcherTask(iconFetcher, url, view, defaultIcon);
    }

    @Override
    public final void releaseResources() {
        IconFetcher iconFetcher = mIconFetcher;
        // The field is cleared before teardown, and the bridge is detached from the fetcher before
        // destroy, so neither one keeps a reference to a destroyed bridge.
        mIconFetcher = null;
        if (iconFetcher != null) {
            LargeIconBridge largeIconBridge = iconFetcher.mLargeIconBridge;
            iconFetcher.mLargeIconBridge = null;
            if (largeIconBridge != null) {
                largeIconBridge.destroy();
            }
        }
    }

    @Override
    public final void fetchAndSetIcon(String url, ImageView view) {
        if (mIconFetcher == null) {
            mIconFetcher = new IconFetcher(mIconFetcherBuilder);
        }
        IconFetcher iconFetcher = mIconFetcher;
        // Without a caller drawable, the fetcher's own default favicon is the fallback.
        new IconFetcher$IconFetcherTask(iconFetcher, url, view, iconFetcher.mDefaultFavicon);
    }
}
