/*
 * A FrameLayout that sets the fullscreen window flag on its hosting Activity when it is attached
 * and again at the start of every touch gesture it sees. When the context is not an Activity it
 * behaves as a plain FrameLayout.
 */
package com.amazon.cloud9.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class FullscreenLayout extends FrameLayout {
    public FullscreenLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FullscreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenLayout(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof Activity) {
            enterFullscreen((Activity) getContext());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getContext() instanceof Activity) {
            // Like onAttachedToWindow, this only applies when the context is an
            // Activity.
            enterFullscreen((Activity) getContext());
        }
        // Returning false never intercepts, so the touch still reaches the children.
        return false;
    }

    public static void enterFullscreen(Activity activity) {
        // Passing the same value as flag and mask sets only FLAG_FULLSCREEN and leaves the other
        // window flags as they were.
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }
}
