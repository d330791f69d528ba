/*
 * Draws a rounded rectangle with a triangular arrow on its left edge, for use as a popup
 * background. The rounded part is a child ShapeDrawable inset from the left by the arrow height.
 * The arrow is a path whose tip sits at x 0, shifted down by mArrowYOffset when drawn. getPadding
 * widens the left padding to at least the arrow height so content clears the arrow. The Callback
 * methods forward the child's invalidate and schedule requests to this drawable's own callback.
 */
package com.amazon.slate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.amazon.components.assertion.DCheck;

import gen.base_module.R;

/** A drawable to apply to the bubble popup window of LeftEdgeTextBubble. */
public final class LeftEdgeTextBubble$LeftEdgeArrowBubbleDrawable extends Drawable
        implements Drawable.Callback {
    public final int mArrowHeightPx;
    /**
     * Distance from the top of the drawable to the arrow tip; the owner sets it before layout and
     * draw() reads it.
     */
    public int mArrowYOffset;
    public final Paint mArrowPaint;
    public final Path mArrowPath;
    public final ShapeDrawable mBubbleDrawable;
    /**
     * Reused by onBoundsChange so that a bounds change does not allocate a new Rect.
     */
    public final Rect mCachedBubblePadding = new Rect();
    /**
     * False by default, in which case draw() paints only the rounded rectangle.
     */
    public boolean mShowArrow;

    public LeftEdgeTextBubble$LeftEdgeArrowBubbleDrawable(Context context) {
        float cornerRadius = (float) context.getResources().getDimensionPixelSize(
                R.dimen.text_bubble_corner_radius);
        float arrowWidth =
                (float) context.getResources().getDimensionPixelSize(
                        R.dimen.more_like_this_jit_arrow_width);
        mArrowHeightPx =
                context.getResources().getDimensionPixelSize(
                        R.dimen.more_like_this_jit_arrow_height);
        this.mArrowPath = new Path();
        mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mArrowPath.setFillType(Path.FillType.EVEN_ODD);
        // The triangle has its base at x = arrow height, spanning plus and minus half the arrow
        // width, and its tip at the origin; an 8 px height and 12 px width give the points (8,-6),
        // (8,6) and (0,0).
        this.mArrowPath.moveTo(0.0f + ((float) mArrowHeightPx), (-arrowWidth) / 2.0f);
        this.mArrowPath.lineTo(0.0f + ((float) mArrowHeightPx), arrowWidth / 2.0f);
        this.mArrowPath.lineTo(0.0f, 0.0f);
        this.mArrowPath.lineTo(0.0f + ((float) mArrowHeightPx), (-arrowWidth) / 2.0f);
        this.mArrowPath.close();
        // -1 is opaque white; LeftEdgeTextBubble later replaces it with its tint color.
        mArrowPaint.setColor(-1);
        mArrowPaint.setStyle(Paint.Style.FILL);
        // Eight equal radii round all four corners; the null inset and inner radii make the shape
        // solid.
        mBubbleDrawable = new ShapeDrawable(new RoundRectShape(
                new float[] {
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius, cornerRadius},
                null, null));
        // Routes the child's invalidate and schedule calls through the Callback methods below.
        mBubbleDrawable.setCallback(this);
    }

    @Override
    public final void draw(Canvas canvas) {
        mBubbleDrawable.draw(canvas);
        if (mShowArrow) {
            canvas.save();
            // The arrow path is built around y 0, so this translation moves its tip down to the
            // offset.
            canvas.translate(0.0f, (float) mArrowYOffset);
            canvas.drawPath(mArrowPath, mArrowPaint);
            canvas.restore();
        }
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, because the rounded corners and the area around the arrow
        // stay transparent.
        return -3;
    }

    @Override
    public final boolean getPadding(Rect padding) {
        mBubbleDrawable.getPadding(padding);
        // The left padding becomes at least the arrow height; child padding 4 with an 8 px arrow
        // gives 8.
        padding.set(
                Math.max(padding.left, mArrowHeightPx), padding.top, padding.right,
                padding.bottom);
        return true;
    }

    @Override
    public final void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (bounds == null) {
            return;
        }
        ShapeDrawable bubbleDrawable = mBubbleDrawable;
        Rect cachedPadding = mCachedBubblePadding;
        bubbleDrawable.getPadding(cachedPadding);
        // Moves the rounded shape right by the arrow height minus its own left padding; with
        // bounds.left 0, arrow 8 and padding 0, the rectangle starts at x 8 and the arrow tip sits
        // at x 0.
        bubbleDrawable.setBounds(
                bounds.left + mArrowHeightPx - cachedPadding.left, bounds.top, bounds.right,
                bounds.bottom);
    }

    @Override
    public final void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public final void setAlpha(int alpha) {
        mBubbleDrawable.setAlpha(alpha);
        mArrowPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        // Color filters are not applied; the call only logs.
        DCheck.logException("setColorFilter() is unsupported by HorizontalArrowBubbleDrawable");
    }

    @Override
    public final void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
