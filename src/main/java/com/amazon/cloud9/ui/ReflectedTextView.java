/*
 * Draws text plus a mirrored copy beneath it that fades from the text color, at reduced alpha, to
 * transparent. Gap, reflection height and opacity are read once from styled attributes. onMeasure
 * adds room for the reflection and records the text's own height, which onDraw needs to place the
 * mirror.
 */
package com.amazon.cloud9.ui;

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

public class ReflectedTextView extends TextView {
    private final int reflectionDistance;
    private final int reflectionHeight;
    private final float reflectionOpacity;

    private final Paint.FontMetricsInt metrics = new Paint.FontMetricsInt();
    private int textHeight = 0;

    public ReflectedTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.ReflectedTextView);
        try {
            // Index 1 is the gap (default 0), index 0 the reflection height (default text size),
            // index 2 an opacity fraction (default 1.0).
            reflectionDistance = params.getDimensionPixelOffset(1, 0);
            reflectionHeight = params.getDimensionPixelOffset(0, (int) getTextSize());
            reflectionOpacity = params.getFraction(2, 1, 1, 1.0f);
        } finally {
         params.recycle();
        }
    }

    @Override
    // Calculate how much empty space we need including the reflection
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text-only height, before reflection space is added; onDraw mirrors relative to it.
        textHeight = getMeasuredHeight();
        getPaint().getFontMetricsInt(metrics);
        // E.g. text 40, gap 4, reflection 20 requests 64px, which the parent's spec may cap.
        final int measuredHeight = textHeight + reflectionDistance + reflectionHeight;
        setMeasuredDimension(getMeasuredWidthAndState(), resolveSizeAndState(measuredHeight, heightMeasureSpec, getMeasuredState()));
    }

    @SuppressLint("DrawAllocation")
    @Override
    // Draw the text, then draw its reflection on the canvas as well
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Restored at the end so the clip and flip touch only the reflection pass.
        canvas.save();

        // Clipping to the bottom reflectionHeight pixels confines the second draw to the
        // reflection band.
        final int measuredHeight = getMeasuredHeight();

        // Set up a clip area for reflection
        canvas.clipRect(0, measuredHeight - reflectionHeight, getMeasuredWidth(), measuredHeight);

        // Translating by 2*textHeight+distance and then flipping mirrors the text about y =
        // textHeight+distance/2. With textHeight 40 and distance 4, text at y 40 lands at y 44.
        canvas.translate(0, this.textHeight * 2 + this.reflectionDistance);
        canvas.scale(1, -1);

        final Paint paint = getPaint();
        final Shader originalShader = paint.getShader();
        final int originalColor = paint.getColor();

        // Only alpha is scaled: opacity 0.5 on alpha 255 gives 127.
        final int adjustedColor = Color.argb((int) (reflectionOpacity * Color.alpha(originalColor)), Color.red(originalColor),
                                                                                                        Color.green(originalColor),
                                                                                                        Color.blue(originalColor));
        // A negative gap pulls the start up: textHeight 40, gap -4 gives 36.
        final int shaderStart = (this.reflectionDistance >= 0) ? this.textHeight : this.textHeight + this.reflectionDistance;

        // Once flipped, the gradient is strongest beside the text and transparent reflectionHeight
        // pixels below it.
        paint.setShader(new LinearGradient(0, shaderStart, 0, shaderStart - this.reflectionHeight,
                                                        adjustedColor,
                                                        Color.TRANSPARENT,
                                                        Shader.TileMode.CLAMP));

        // Draw the reflection
        super.onDraw(canvas);

        // Restore paint
        paint.setShader(originalShader);

        // Restore canvas
        canvas.restore();
   }
}
