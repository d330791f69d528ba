/*
 * Limits image size: width is capped at 2000, and height becomes 15% of the given height, rounded
 * and capped at 300. For example, 1600x1200 gives 1600x180.
 */
package com.amazon.slate.browser.startpage.featurerotator;

/**
 * Generate dimensions for image.
 */
public final class FeatureRotatorViewHolder$ImageDimens {
    public final int mHeight;
    public final int mWidth;

    public FeatureRotatorViewHolder$ImageDimens(int width, int height) {
        mWidth = Math.min(width, 2000);
        mHeight = Math.min((int) Math.round(height * 0.15), 300);
    }
}
