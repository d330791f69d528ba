/*
 * Value that pairs a favicon bitmap, which may be null, with a fallback color; the favicon task
 * provider stores one as its lookup result.
 */
package com.amazon.slate.browser.favicon;

import android.graphics.Bitmap;

import java.util.Objects;

public final class FaviconData {

    public final Bitmap mBitmap;
    public final int mFallbackColor;

    public FaviconData(final int fallbackColor, final Bitmap faviconBitmap) {
        mBitmap = faviconBitmap;
        mFallbackColor = fallbackColor;
    }

    /**
     * Instances are equal when their colors match and their bitmaps are equal by Objects.equals,
     * so two null bitmaps count as equal; hashCode uses the same two fields.
     */
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FaviconData)) return false;
        FaviconData that = (FaviconData) obj;
        return this.mFallbackColor == that.mFallbackColor && Objects.equals(this.mBitmap, that.mBitmap);
    }

    public final int hashCode() {
        return Objects.hash(mBitmap, Integer.valueOf(mFallbackColor));
    }

    public final String toString() {
        return "FaviconData(" + super.toString()
                + "): {mBitmap=" + this.mBitmap
                + ", mFallbackColor=" + this.mFallbackColor + "}";
    }
}
