/*
 * A view that paints two filled parallelograms whose paths, paint and sizes live in a
 * `SearchBarAnimationShimmerViewDrawer` it owns. `onMeasure` settles the height, sizes the width
 * to fit both shapes, and rebuilds the paths when the height changes. `onDraw` only paints the
 * cached paths. The shimmer listener can swap the drawer's paint at any time, and the next draw
 * picks it up.
 */
package com.amazon.slate.browser.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Defines the view for the search bar shimmer effect to grab the user's attention.
 */
public class SearchBarAnimationShimmerView extends View {
    public final SearchBarAnimationShimmerViewDrawer mViewDrawer;

    public SearchBarAnimationShimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewDrawer = new SearchBarAnimationShimmerViewDrawer(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        SearchBarAnimationShimmerViewDrawer viewDrawer = mViewDrawer;
        // Both shapes use the same paint; the following shape sits at x = 0 and the leading one to
        // its right.
        canvas.drawPath(viewDrawer.mFollowingRectanglePath, viewDrawer.mRectanglePaint);
        canvas.drawPath(viewDrawer.mLeadingRectanglePath, viewDrawer.mRectanglePaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        SearchBarAnimationShimmerViewDrawer viewDrawer = mViewDrawer;
        viewDrawer.getClass();
        int separationDistance = viewDrawer.mRectangleSeparationDistance;
        int leadingWidth = viewDrawer.mLeadingRectangleWidth;
        int followingWidth = viewDrawer.mFollowingRectangleWidth;
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        int defaultHeight = viewDrawer.mDefaultViewHeight;
        // Fall back to the default height unless the spec is EXACTLY or AT_MOST.
        if (mode != View.MeasureSpec.EXACTLY) {
            if (mode != View.MeasureSpec.AT_MOST) {
                size = defaultHeight;
            }
        }
        // Each shape's top edge is shifted right by the height, so the leading shape's far corner
        // lies at following + gap + leading + height. Example: height 40, following 20, gap 10 and
        // leading 60 give 130. `resolveSize` then applies the width spec to that value.
        int resolveSize =
                View.resolveSize(
                        size + leadingWidth + followingWidth + separationDistance, widthMeasureSpec);
        // The paths depend on the height, so they are rebuilt only when the measured height
        // differs from the cached one.
        if (size != viewDrawer.mHeight) {
            viewDrawer.mHeight = size;
            int followingRectangleWidth = viewDrawer.mFollowingRectangleWidth;
            viewDrawer.mFollowingRectanglePath =
                    SearchBarAnimationShimmerViewDrawer.getRectanglePath(
                            0, followingRectangleWidth, viewDrawer.mHeight);
            int leadingStart = followingWidth + separationDistance;
            viewDrawer.mLeadingRectanglePath =
                    SearchBarAnimationShimmerViewDrawer.getRectanglePath(
                            leadingStart, leadingWidth, viewDrawer.mHeight);
        }
        setMeasuredDimension(resolveSize, size);
    }
}
