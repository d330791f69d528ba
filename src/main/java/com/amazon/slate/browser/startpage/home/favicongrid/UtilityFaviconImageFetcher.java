/*
 * Sets a bundled drawable on an ImageView for the fixed utility start-page URLs, chosen by exact
 * string match. An unknown URL is logged through DCheck and leaves the view unchanged.
 */
package com.amazon.slate.browser.startpage.home.favicongrid;

import android.content.Context;
import android.widget.ImageView;

import com.amazon.components.assertion.DCheck;
import com.amazon.fireos.FireOsUtilities;

import gen.base_module.R;

/**
 * FaviconImageFetcher that retrieves favicons bundled with the app, such as for utility sites.
 */
public final class UtilityFaviconImageFetcher implements FaviconImageFetcher {
    public final Context mContext;

    public UtilityFaviconImageFetcher(Context context) {
        mContext = context;
    }

    @Override
    public void fetchAndSetIcon(String destinationUrl, ImageView imageView) {
        DCheck.isNotNull(destinationUrl);
        int imageResId = getResourceIdFor(destinationUrl);
        if (imageResId == -1) {
            DCheck.logException("Invalid drawable resource id for url: " + destinationUrl);
        } else {
            // Branches on a FireOS version check: the true path loads the drawable through
            // Context.getDrawable, and the other passes the resource id to the view. Both paths
            // end with CENTER_INSIDE scaling.
            if (FireOsUtilities.isVersionOrLater(3)) {
                imageView.setImageDrawable(mContext.getDrawable(imageResId));
            } else {
                imageView.setImageResource(imageResId);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    /**
     * The index-based overload does nothing, so this fetcher only serves URL lookups.
     */
    @Override
    public void fetchAndSetIcon(int index, ImageView imageView, String s) {
    }

    private int getResourceIdFor(String url) {
        // Switching on a null String throws NullPointerException. The four URLs match the ones
        // UtilityFaviconRetrievalBridge builds, and -1 marks any other URL.
        switch (url) {
            case "chrome://start-page/#bookmarks":
                return R.drawable.home_page_utility_favicon_bookmarks;
            case "chrome://start-page/#history":
                return R.drawable.home_page_utility_favicon_history;
            case "chrome://start-page/#amazon":
                return R.drawable.home_page_utility_favicon_shopping;
            case "chrome://start-page/#trending":
                return R.drawable.home_page_utility_favicon_news;
            default:
                return -1;
        }
    }

    @Override
    public void releaseResources() {
    }
}
