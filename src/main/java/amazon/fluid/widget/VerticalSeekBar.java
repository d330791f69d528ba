package amazon.fluid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar laid out and drawn turned 90 degrees, with maximum at the top. Width and height are
 * swapped in measuring, sizing and drawing so the base class works on a horizontal track whose
 * length is this view's height.
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * Used to prevent various drawable invalidates from causing extra traversals to
     * optimize rotation efficiency.
     */
    public boolean mBlockDrawableInvalidates;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.seekBarStyle);
    }

    /** {@inheritDoc} */
    @Override
    public final void invalidateDrawable(Drawable dr) {
        // Don't cause a full traversal on normal drawable invalidates when
        // we're trying to draw sideways so the rotation is faster and to
        // improve performance.
        if (!mBlockDrawableInvalidates) {
            super.invalidateDrawable(dr);
        }
    }

    /**
     * Swaps the dimensions and rotates the canvas so the seek bar is drawn vertically.
     *
     * @param canvas The current canvas to perform the given instructions on
     */
    @Override
    public final void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        try {
            // The base class recomputes its drawable bounds for the swapped size on every draw.
            // Invalidates are muted meanwhile, and the finally clears the flag even if sizing
            // throws, so later invalidates still get through.
            mBlockDrawableInvalidates = true;
            super.onSizeChanged(height, width, height, width);
            updateRippleBounds();
        } finally {
            mBlockDrawableInvalidates = false;
        }

        // The rotate and translate map track x onto screen y from bottom to top: a track point (x,
        // y) lands at (y, height - x). So x = 0 is drawn at the bottom and x = height at the top.
        canvas.rotate(-90);
        canvas.translate(-height, 0);

        super.onDraw(canvas);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Map the up and down keys onto the vertical seek bar

        boolean increase = (keyCode == KeyEvent.KEYCODE_DPAD_UP);
        boolean decrease = (keyCode == KeyEvent.KEYCODE_DPAD_DOWN);

        int progress = getProgress();
        // Other keys, a disabled bar, or a step past either end return false so the key goes on to
        // other handlers.
        if (!isEnabled() || (decrease && progress == 0) || (increase && progress == getMax())
                || (!increase && !decrease)) {

            // We don't want to do anything
            return false;
        }

        // Each key press moves a tenth of max, for example 10 when max is 100. With max below 10
        // the step is 0, and the key is consumed without moving.
        int adjustment = getMax() / 10;
        if (decrease) {
            adjustment *= -1;
        }
        setProgress(progress + adjustment);

        return true;
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the specs swapped, then swap the result so the parent sees the upright
        // size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Have to swap the x and y
        super.onSizeChanged(h, w, oldh, oldw);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // Touch y maps to progress from the top down: max 100, height 400, y 100 gives 100 - 25 =
        // 75. DOWN falls through so the thumb jumps on the first touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);

                // Fall through
            case MotionEvent.ACTION_MOVE:
                // Use the progress setter so it handles moving the thumb
                // for us, which results in the values matching up
                setProgress(getMax() - (int) ((float) getMax() * event.getY() / getHeight()));
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setPressed(false);
                break;
        }

        // Every event is consumed, so the bar keeps getting MOVE and UP once touched.
        return true;
    }

    @Override
    public final synchronized void setProgress(int progress) {
        // Every progress change, from touch, keys or callers, also moves the ripple hotspot.
        super.setProgress(progress);

        // Update the hot spot when the progress is set as this is
        // what tells the ripple/pressed state where to tween to
        updateRippleBounds();
    }

    /**
     * Update any hot spot bounds on the drawable. The hot spot for
     * the pressed state has to match up with the actual thumb location.
     */
    public final void updateRippleBounds() {
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2.0f;

        // After the rotation, right padding ends up at the top and left padding at the bottom.
        int top = getPaddingRight();
        int bottom = getPaddingLeft();
        float heightLessPadding = height - (bottom + top);

        Drawable background = getBackground();
        if (background != null) {
            float progressRatio = (float) getProgress() / getMax();

            // Thumb y in view coordinates, measured from the top. Height 500, padding 20 each,
            // progress 25 of 100: 460 - 115 + 20 = 365. The hotspot is a width-tall square centred
            // there, so width 40 gives 345..385.
            float progressY = heightLessPadding - (heightLessPadding * progressRatio) + top;
            background.setHotspotBounds(0, (int) (progressY - centerX), width, (int)
                    (progressY + centerX));
        }
    }
}
