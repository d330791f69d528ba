/*
 * Shifts touch events by an offset before handing them to an optional intercept listener, and can
 * swallow move events. setTouchOffset stages an offset that onInterceptTouchEvent latches at each
 * ACTION_DOWN, so a gesture keeps one offset throughout; setTouchOffsetNow also replaces the
 * offset of the gesture in progress.
 */
package com.amazon.cloud9.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import javax.annotation.CheckForNull;

/**
 * Frame layout that offsets intercepted touch events and can suppress move events.
 */
public class TouchOffsetFrameLayout extends FrameLayout
{
    private float offsetX = 0, offsetY = 0;
    /**
     * Offset of the gesture in progress, copied from the staged values at each ACTION_DOWN.
     */
    private float currentOffsetX = 0, currentOffsetY = 0;
    private boolean shouldSuppressMoveTouchEvents = false;
    @CheckForNull
    private View.OnTouchListener onInterceptTouchEventListener = null;

    public TouchOffsetFrameLayout(Context context)
    {
        super(context);
    }

    public TouchOffsetFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TouchOffsetFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setTouchOffset(float x, float y)
    {
        offsetX = x;
        offsetY = y;
    }
    
    /**
     * Sets current touch offset immediately.
     * 
     * @param x new x offset
     * @param y new y offset
     */
    public void setTouchOffsetNow(float x, float y)
    {
        this.currentOffsetX = x;
        this.currentOffsetY = y;
        setTouchOffset(x,y);
    }

    public void setOnInterceptTouchEventListener(View.OnTouchListener onInterceptTouchEventListener)
    {
        this.onInterceptTouchEventListener = onInterceptTouchEventListener;
    }

    public void suppressMoveTouchEvents(boolean shouldSuppressMoveTouchEvents)
    {
        this.shouldSuppressMoveTouchEvents = shouldSuppressMoveTouchEvents;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // While suppression is on, each ACTION_MOVE is reported as handled without reaching
        // onInterceptTouchEvent or the children.
        if (!shouldSuppressMoveTouchEvents || ev.getAction() != MotionEvent.ACTION_MOVE)
        {
            return super.dispatchTouchEvent(ev);
        }
        else
        {
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            currentOffsetX = offsetX;
            currentOffsetY = offsetY;
        }
        if (currentOffsetX != 0 || currentOffsetY != 0)
        {
            // offsetLocation changes the passed event itself, so the listener sees the shifted
            // coordinates.
            event.offsetLocation(currentOffsetX, currentOffsetY);
        }
        // With no listener, the layout never intercepts and leaves events to its children.
        return onInterceptTouchEventListener != null ? onInterceptTouchEventListener.onTouch(this, event) : false;
    }
}
