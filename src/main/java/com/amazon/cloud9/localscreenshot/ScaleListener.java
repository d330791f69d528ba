/*
 * Turns pinch gestures reported by a ScaleGestureDetector into changes on a ScreenshotView. The
 * view is put in ZOOM when a pinch begins, scaled around the gesture's focus point on each update,
 * and returned to NONE when the pinch ends.
 */
package com.amazon.cloud9.localscreenshot;

import android.view.ScaleGestureDetector;

import java.lang.ref.WeakReference;

/**
 * A listener handling scaling operations.
 */

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    /**
     * Held weakly so the listener does not keep a discarded view in memory; each callback checks
     * for null first.
     */
    private final WeakReference<ScreenshotView> screenshotViewReference;

    ScaleListener(ScreenshotView screenshotView) {
        screenshotViewReference = new WeakReference<ScreenshotView>(screenshotView);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        ScreenshotView screenshotView = screenshotViewReference.get();

        if (screenshotView == null) {
            // Returning false here makes the detector ignore the rest of the gesture.
            return false;
        }

        screenshotView.setState(ScreenshotView.State.ZOOM);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        ScreenshotView screenshotView = screenshotViewReference.get();

        if (screenshotView == null) {
            return false;
        }

        // The scale factor is relative to the previous update, so the zoom builds up step by step.
        screenshotView.scaleImage(
                detector.getScaleFactor(),
                detector.getFocusX(),
                detector.getFocusY(),
                true);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        ScreenshotView screenshotView = screenshotViewReference.get();

        if (screenshotView != null) {
            // Returning to NONE lets the touch listener handle dragging again.
            screenshotView.setState(ScreenshotView.State.NONE);
        }
    }
}
