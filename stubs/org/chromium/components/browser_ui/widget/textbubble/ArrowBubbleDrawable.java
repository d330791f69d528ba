// Stand-in for the Chromium engine's org.chromium.components.browser_ui.widget.textbubble.ArrowBubbleDrawable:
// the rounded bubble behind a text bubble, in one fill colour.
package org.chromium.components.browser_ui.widget.textbubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ArrowBubbleDrawable extends Drawable {
    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float mRadius;

    public ArrowBubbleDrawable(Context context, float radius) {
        mRadius = radius;
        mPaint.setColor(0xFF1A73E8);
    }

    public void setBubbleColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Draws only a rounded rectangle over the bounds, with no arrow, unlike Chromium's
        // ArrowBubbleDrawable, which also draws an arrow toward the anchor.
        canvas.drawRoundRect(new RectF(b), mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
