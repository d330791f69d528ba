/*
 * Reads the shimmer's fixed sizes from dimension resources and keeps the mutable geometry and
 * paint that the view draws and the animation listener updates. The default height is the URL bar
 * height minus the selection border on both sides. The constructor builds the initial paint and
 * both paths at that height, the same way `onMeasure` rebuilds them later. The following shape
 * starts at x = 0, and the leading shape starts after the following width plus the separation gap.
 */
package com.amazon.slate.browser.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Path;

import gen.base_module.R;

/**
 * Provides methods for drawing in the shimmer view.
 */
public final class SearchBarAnimationShimmerViewDrawer {
    public final int mDefaultViewHeight;
    public final int mFollowingRectangleWidth;
    public final int mLeadingRectangleWidth;
    public final int mRectangleSeparationDistance;

    /**
     * Replaced by `onMeasure` when the height changes and read by `onDraw`.
     */
    public Path mFollowingRectanglePath;
    public Path mLeadingRectanglePath;
    public Paint mRectanglePaint;

    /**
     * The color currently applied to `mRectanglePaint`, compared by the shimmer listener before it
     * rebuilds the paint.
     */
    public int mColor;
    public int mHeight;

    public SearchBarAnimationShimmerViewDrawer(Context context) {
        Resources resources = context.getResources();
        // Example: a URL bar height of 48 px and a border width of 2 px give 48 − 2·2 = 44 px.
        int dimensionPixelOffset =
                resources.getDimensionPixelOffset(R.dimen.slate_url_bar_height)
                        - resources.getDimensionPixelOffset(R.dimen.location_bar_selection_border_width)
                        * 2;
        mDefaultViewHeight = dimensionPixelOffset;
        mLeadingRectangleWidth =
                resources.getDimensionPixelOffset(R.dimen.shimmer_view_leading_rectangle_width);
        mFollowingRectangleWidth =
                resources.getDimensionPixelOffset(R.dimen.shimmer_view_following_rectangle_width);
        mRectangleSeparationDistance =
                resources.getDimensionPixelOffset(R.dimen.shimmer_view_separation_distance);
        int color = resources.getColor(R.color.public_location_bar_background);
        mColor = color;
        // Starting equal to the default height means `onMeasure` rebuilds the paths only when it
        // measures some other height.
        mHeight = dimensionPixelOffset;
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        mRectanglePaint = paint;
        int height = dimensionPixelOffset;
        int followingWidth = mFollowingRectangleWidth;
        mFollowingRectanglePath = getRectanglePath(0, followingWidth, height);
        mLeadingRectanglePath =
                getRectanglePath(followingWidth + mRectangleSeparationDistance, mLeadingRectangleWidth, height);
    }

    /** Builds a parallelogram whose top edge is shifted right by its height. */
    public static Path getRectanglePath(int x, int width, int height) {
        // The outline runs bottom-left, bottom-right, top-right, top-left and back, with y = 0 at
        // the top. Example: x = 30, width = 60, height = 40 gives (30,40), (90,40), (130,0),
        // (70,0).
        Path path = new Path();
        float left = x;
        float bottom = height;
        path.moveTo(left, bottom);
        int right = width + x;
        path.lineTo(right, bottom);
        path.lineTo(right + height, 0.0f);
        path.lineTo(x + height, 0.0f);
        path.lineTo(left, bottom);
        return path;
    }
}
