/*
 * Draws a white rounded body and, when mShowArrow is set, a white triangle above it whose apex
 * touches the top of the bounds at its horizontal centre; getPadding reserves the arrow's height
 * so that content sits inside the body.
 */
package com.amazon.slate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The bubble behind a ButtonTextBubble: a rounded body (mBubbleDrawable) with, when mShowArrow is
 * set, a small arrow on top pointing up at the anchor, drawn with mArrowPaint.
 */
public class ButtonTextBubble$ShadowArrowBubbleDrawable extends Drawable implements Drawable.Callback {
    public final Drawable mBubbleDrawable;
    public final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Height of the arrow and half its base width, in pixels: 8dp times density, truncated, so 16
     * at density 2.
     */
    public final int mArrowSize;
    public boolean mShowArrow;

    public ButtonTextBubble$ShadowArrowBubbleDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable body = new GradientDrawable();
        body.setCornerRadius(8 * density);
        body.setColor(0xFFFFFFFF);
        mBubbleDrawable = body;
        mArrowSize = (int) (8 * density);
        mArrowPaint.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // With the arrow, the body starts mArrowSize lower; e.g. a bounds top of 0 and a size of
        // 16 give a body from 16 down and an arrow from 0 to 16.
        int top = mShowArrow ? b.top + mArrowSize : b.top;
        mBubbleDrawable.setBounds(b.left, top, b.right, b.bottom);
        mBubbleDrawable.draw(canvas);
        if (mShowArrow) {
            Path arrow = new Path();
            int cx = b.centerX();
            // The base spans twice mArrowSize along the body's top edge, so the arrow joins the
            // body with no gap.
            arrow.moveTo(cx - mArrowSize, top);
            arrow.lineTo(cx, b.top);
            arrow.lineTo(cx + mArrowSize, top);
            arrow.close();
            canvas.drawPath(arrow, mArrowPaint);
        }
    }

    @Override
    public boolean getPadding(Rect padding) {
        mBubbleDrawable.getPadding(padding);
        // Keeps content below the arrow; the method reports padding in every case.
        if (mShowArrow) padding.top += mArrowSize;
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        mBubbleDrawable.setAlpha(alpha);
        mArrowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBubbleDrawable.setColorFilter(colorFilter);
        mArrowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Rounded corners leave uncovered pixels, so the drawable is never opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
