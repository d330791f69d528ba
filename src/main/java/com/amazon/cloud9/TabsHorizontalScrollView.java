/*
 * Forwards each scroll change of this horizontal scroller to at most one listener, passing the new
 * and old offsets unchanged after the base view has handled them.
 */
package com.amazon.cloud9;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import javax.annotation.CheckForNull;

/**
 * The scroller of the tab strip: tells one listener each time it scrolls, so that the strip can
 * show or hide its arrows.
 */
public class TabsHorizontalScrollView extends HorizontalScrollView {

    /**
     * Receives the new horizontal and vertical scroll offsets followed by the previous ones, in
     * the order the base view reports them.
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Null means scroll changes are not reported to anyone.
     */
    @CheckForNull
    private OnScrollChangedListener onScrollChangedListener;

    public TabsHorizontalScrollView(Context context) {
        super(context);
    }

    public TabsHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabsHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnScrollChangedListener(@CheckForNull OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base view handles the scroll before the listener is told of it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
