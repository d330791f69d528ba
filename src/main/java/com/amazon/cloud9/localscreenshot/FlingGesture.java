/*
 * Animates a fling across a screenshot image by driving a Scroller and applying its motion to the
 * view's image matrix. The constructor puts the view into FLING state, reads the current
 * translation from the matrix and starts the scroller within limits that keep an oversized image's
 * edges from moving inside the view. run applies one step of motion and re-submits itself while
 * the scroller still moves. cancelFling stops it early and sets the view state back to NONE. The
 * view is held weakly, so a pending fling does not keep it from being collected.
 */
package com.amazon.cloud9.localscreenshot;

import android.graphics.Matrix;
import android.widget.Scroller;

import java.lang.ref.WeakReference;

import javax.annotation.CheckForNull;

/**
 * Fling gesture used by this view to do conditional fling animation.
 * Runs a Scroller until it is animated to its final position.
 */
class FlingGesture implements Runnable {
    @CheckForNull
    private final Scroller scroller;
    private int currX;
    private int currY;
    private final WeakReference<ScreenshotView> screenshotViewReference;

    /**
     * @param screenshotView the underlying {@link ScreenshotView}
     * @param velocityX      the X velocity of the fling
     * @param velocityY      the Y velocity of the fling
     */
    FlingGesture(final ScreenshotView screenshotView, final int velocityX, final int velocityY) {
        screenshotView.setState(ScreenshotView.State.FLING);
        scroller = new Scroller(screenshotView.getContext());
        screenshotView.matrix.getValues(screenshotView.floatMatrix);

        final int startX = (int) screenshotView.floatMatrix[Matrix.MTRANS_X];
        final int startY = (int) screenshotView.floatMatrix[Matrix.MTRANS_Y];
        int minX;
        int maxX;
        int minY;
        int maxY;

        // Example: image width 1500 and view width 1000 give minX -500 and maxX 0, so the left
        // edge ranges from 500 px left of the view to flush with it; a narrower image gets minX =
        // maxX = startX and cannot move sideways.
        if (screenshotView.getImageWidth() > screenshotView.getViewWidth()) {
            minX = screenshotView.getViewWidth() - (int) screenshotView.getImageWidth();
            maxX = 0;
        } else {
            minX = maxX = startX;
        }

        if (screenshotView.getImageHeight() > screenshotView.getViewHeight()) {
            minY = screenshotView.getViewHeight() - (int) screenshotView.getImageHeight();
            maxY = 0;
        } else {
            minY = maxY = startY;
        }

        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        currX = startX;
        currY = startY;
        screenshotViewReference = new WeakReference<>(screenshotView);
    }

    /**
     * Cancel the fling animation
     */
    public void cancelFling() {
        final ScreenshotView screenshotView = screenshotViewReference.get();

        if (screenshotView != null && scroller != null && !scroller.isFinished()) {
            screenshotView.setState(ScreenshotView.State.NONE);
            scroller.forceFinished(true);
        }
    }

    /*
       Animation Runnable to handle fling gesture
    */
    @Override
    public void run() {
        if (scroller != null && scroller.isFinished()) {
            return;
        }

        final ScreenshotView screenshotView = screenshotViewReference.get();

        if (screenshotView == null) {
            return;
        }

        if (scroller.computeScrollOffset()) {
            final int newX = scroller.getCurrX();
            final int newY = scroller.getCurrY();
            // The scroller reports absolute positions but postTranslate adds to the matrix, so
            // only the change since the last frame is applied; e.g. currX -100 and newX -160 give
            // transX -60.
            final int transX = newX - currX;
            final int transY = newY - currY;
            currX = newX;
            currY = newY;
            screenshotView.matrix.postTranslate(transX, transY);
            screenshotView.fixTrans();
            screenshotView.setImageMatrix(screenshotView.matrix);
            screenshotView.compatPostOnAnimation(this);
        }
    }
}
