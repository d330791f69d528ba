/*
 * Scales web content by overriding the display density. updateScaling multiplies the device's real
 * density, captured once at construction, by the given factor and pushes the result to the
 * DisplayAndroid. It also follows native pause and resume: while paused, the scaling-changed
 * callback is deferred by setting mNeedsViewportUpdate, and the next resume runs it once and
 * clears the flag.
 */
package com.amazon.slate.echo;

import android.util.DisplayMetrics;
import android.view.Display;

import org.chromium.chrome.browser.lifecycle.PauseResumeWithNativeObserver;
import org.chromium.ui.display.DisplayAndroid;

public final class WebScalingHelper implements PauseResumeWithNativeObserver {
    public final DisplayAndroid mDisplayAndroid;
    public final float mDefaultDisplayScale;
    public boolean mIsPaused;
    public boolean mNeedsViewportUpdate;
    public final Runnable mScalingChangedCallback;

    public WebScalingHelper(DisplayAndroid displayAndroid, Display display, boolean isPaused, Runnable scalingChangedCallback) {
        this.mDisplayAndroid = displayAndroid;
        this.mIsPaused = isPaused;
        this.mScalingChangedCallback = scalingChangedCallback;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        // The baseline is read once, so later updates never compound: a factor of 1.5 on a density
        // of 2.0 gives 3.0 on every call, not 3.0 and then 4.5.
        this.mDefaultDisplayScale = displayMetrics.density;
    }

    @Override
    public final void onPauseWithNative() {
        this.mIsPaused = true;
    }

    @Override
    public final void onResumeWithNative() {
        this.mIsPaused = false;
        // Several updates while paused lead to just one callback run here, since they only set the
        // same flag.
        if (this.mNeedsViewportUpdate) {
            this.mScalingChangedCallback.run();
            this.mNeedsViewportUpdate = false;
        }
    }

    // Applies the scale to the display density; the callback is deferred while paused.
    public final void updateScaling(float f) {
        Float scaledDensity = this.mDefaultDisplayScale * f;
        this.mDisplayAndroid.update(null, null, null, scaledDensity, null, null, null, null, null, null,
                null, null, null, null, null,
                null, null, null);
        if (this.mIsPaused) {
            this.mNeedsViewportUpdate = true;
            return;
        }
        this.mScalingChangedCallback.run();
        this.mNeedsViewportUpdate = false;
    }
}
