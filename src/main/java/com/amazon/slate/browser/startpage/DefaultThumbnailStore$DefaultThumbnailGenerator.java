/*
 * Holds the placeholder image and background color used for default thumbnails.
 */
package com.amazon.slate.browser.startpage;

import android.graphics.Bitmap;

public final class DefaultThumbnailStore$DefaultThumbnailGenerator {
    public int mBackgroundColor;
    public Bitmap mPlaceHolderThumbnail;
}
