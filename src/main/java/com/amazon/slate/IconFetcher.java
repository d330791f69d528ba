package com.amazon.slate;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.components.favicon.LargeIconBridge;

/**
 * Fetches sites' favicons through the engine's large-icon bridge; views show the default favicon
 * until (and unless) a site's own icon arrives.
 */
public class IconFetcher {
    /** The size icons are asked for, in pixels. */
    public static final int ICON_SIZE_PX = 64;

    public final Resources mResources;
    public LargeIconBridge mLargeIconBridge;
    public Bitmap mDefaultFavicon;
    public boolean mUseFallbackFavicon;

    public IconFetcher(Resources resources) {
        this(new IconFetcher$Builder(resources));
    }

    public IconFetcher(IconFetcher$Builder builder) {
        mResources = builder.mResources;
        if (builder.mDefaultFaviconResourceId != 0) {
            mDefaultFavicon = BitmapFactory.decodeResource(mResources, builder.mDefaultFaviconResourceId);
        }
        mLargeIconBridge = new LargeIconBridge(ProfileManager.getLastUsedRegularProfile());
    }
}
