// Stand-in for the old Chromium engine's org.chromium.content.browser.NavigationEntry: one page of a
// web contents' history.
package org.chromium.content.browser;

import android.graphics.Bitmap;

/**
 * Holds one history entry's values exactly as given to the constructor, each field final and
 * returned by its getter, so an entry never changes once made.
 */
public class NavigationEntry {
    private final int mIndex;
    private final String mUrl;
    private final String mOriginalUrl;
    private final String mTitle;
    private final Bitmap mFavicon;
    private final int mTransitionType;
    private final byte[] mFlattenedData;

    public NavigationEntry(int index, String url, String originalUrl, String title, Bitmap favicon,
            int transitionType, byte[] flattenedData) {
        mIndex = index;
        mUrl = url;
        mOriginalUrl = originalUrl;
        mTitle = title;
        mFavicon = favicon;
        mTransitionType = transitionType;
        mFlattenedData = flattenedData;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public Bitmap getFavicon() {
        return mFavicon;
    }

    public int getTransitionType() {
        return mTransitionType;
    }

    /** The entry in the form the engine saves and restores it. */
    public byte[] getFlattenedData() {
        return mFlattenedData;
    }
}
