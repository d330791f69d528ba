/*
 * Draws the text normally, then again mirrored and fading out in extra space below it. onMeasure
 * records the plain text height and adds the reflection gap and height to the measured height.
 * onDraw uses that recorded height to flip the canvas, clips to the added strip and redraws the
 * text through a gradient shader.
 */
package com.amazon.cloud9.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amazon.cloud9.R;

/**
 * Text view with ability to draw a reflected image below itself
 * 
 */
public class ReflectedTextView extends TextView
{
    private final Paint.FontMetricsInt metrics = new Paint.FontMetricsInt();
    private final int reflectionDistance;
    private final int reflectionHeight;
    private final float reflectionOpacity;
    /**
     * Plain text height from the last onMeasure, before the reflection space is added; 0 until the
     * first measure.
     */
    private int textHeight = 0;

    public ReflectedTextView(final Context ctx, final AttributeSet attrs)
    {
        super(ctx, attrs);

        TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.ReflectedTextView);
        try
        {
            // Attributes are read by styleable index; the defaults are a gap of 0, a height equal
            // to the text size and an opacity of 1.0.
            reflectionDistance = ta.getDimensionPixelOffset(1, 0);
            reflectionHeight = ta.getDimensionPixelOffset(0, (int) getTextSize());
            reflectionOpacity = ta.getFraction(2, 1, 1, 1.0f);
        }
        finally
        {
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        textHeight = getMeasuredHeight();

        getPaint().getFontMetricsInt(metrics);

        // Extra space below the text for the reflection
        final int newHeight = textHeight + reflectionDistance + reflectionHeight;

        // An exact or at-most parent constraint can override the enlarged height.
        setMeasuredDimension(getMeasuredWidthAndState(), resolveSizeAndState(newHeight, heightMeasureSpec, getMeasuredState()));
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.save();

        // Clip at view range of reflected part
        final int measuredHeight = getMeasuredHeight();
        canvas.clipRect(0, measuredHeight - reflectionHeight, getMeasuredWidth(), measuredHeight);

        // Do scaling and translation before draw
        canvas.translate(0, 2 * textHeight + reflectionDistance);
        // With the translate above, this maps a text y to 2*textHeight+gap-y. For textHeight 40
        // and gap 10, the text bottom (y=40) lands at 50, where the clip starts.
        canvas.scale(1, -1);

        // Apply a linear gradient to the text paint that simulates an alpha mask.
        final Paint paint = getPaint();
        final Shader originalShader = paint.getShader();
        final int originalColor = paint.getColor();
        // Keeps the text's RGB and scales its alpha: opacity 0.5 on alpha 255 gives 127.
        final int maskColor = Color.argb(
                (int) (reflectionOpacity * Color.alpha(originalColor)),
                Color.red(originalColor),
                Color.green(originalColor),
                Color.blue(originalColor));

        // The gradient runs in flipped text space, from the text bottom upward by
        // reflectionHeight, so the reflection is strongest next to the text; a negative gap moves
        // its start up by that amount.
        final int startY = reflectionDistance >= 0 ? textHeight : textHeight + reflectionDistance;
        paint.setShader(new LinearGradient(
                0,  // x0
                startY,  // y0
                0,  // x1
                startY + -1 * reflectionHeight,  // y1
                maskColor, // start
                Color.TRANSPARENT,  // end
                Shader.TileMode.CLAMP));

        // Draw the reflection
        super.onDraw(canvas);

        // Restore original shader
        paint.setShader(originalShader);

        canvas.restore();
    }
}
