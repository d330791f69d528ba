package com.amazon.slate;

import android.content.res.Resources;

/** What an IconFetcher is made with: the resources and the default favicon to show first. */
public class IconFetcher$Builder {
    public final Resources mResources;
    public int mDefaultFaviconResourceId;

    public IconFetcher$Builder(Resources resources) {
        mResources = resources;
    }
}
