package com.amazon.cloud9;

import android.animation.ValueAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowValueAnimator;

/**
 * Robolectric 4.18.1 cannot bind the frame delay of animations (its choreographer shadow answers a
 * Duration where a long is asked); the browser's tab view reads and sets it, so it is kept here.
 */
@Implements(ValueAnimator.class)
public class FrameDelayShadowValueAnimator extends ShadowValueAnimator {

    private static long frameDelay = 10;

    @Implementation
    protected static long getFrameDelay() {
        return frameDelay;
    }

    @Implementation
    protected static void setFrameDelay(long delay) {
        frameDelay = delay;
    }
}
