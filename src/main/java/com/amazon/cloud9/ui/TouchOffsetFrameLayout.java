/*
 * Lets an external listener decide whether this frame intercepts touches, shifting each event by a
 * configurable offset first. The offset is latched at each ACTION_DOWN, so a change made
 * mid-gesture takes effect only from the next gesture.
 */
package com.amazon.cloud9.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A {@link FrameLayout} that allows dynamic offsets to {@link MotionEvent}s.
 * <p>
 * {@link MotionEvent}s are offsetted by a certain amount x/y points and passed off to a {@link View.OnTouchListener}.
 */
public class TouchOffsetFrameLayout extends FrameLayout {
    private float offsetX = 0f;
    private float offsetY = 0f;
    /**
     * Offset applied to the current gesture, copied from offsetX/offsetY on ACTION_DOWN.
     */
    private float currentOffsetX = 0f;
    private float currentOffsetY = 0f;
    private View.OnTouchListener onInterceptTouchEventListener = null;

    public TouchOffsetFrameLayout(final Context context) {
        super(context);
    }

    public TouchOffsetFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchOffsetFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchOffset(final float offsetX, final float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setOnInterceptTouchEventListener(final View.OnTouchListener listener) {
        onInterceptTouchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            currentOffsetX = offsetX;
            currentOffsetY = offsetY;
        }
        // Shifts the event in place: offset (10, -5) turns a touch at (100, 200) into (110, 195).
        ev.offsetLocation(currentOffsetX, currentOffsetY);
        // The listener's result decides interception; without one this never intercepts.
        return ((onInterceptTouchEventListener != null) ? onInterceptTouchEventListener.onTouch(this, ev) : false);
    }
}
