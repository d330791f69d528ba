/*
 * Handles touches on a ScreenshotView. Every event first goes to the view's scale and gesture
 * detectors. Then, unless the view is zooming, a down event starts a drag and stops any fling. A
 * move event pans the image matrix by the finger's movement, as clamped by the view, and may
 * trigger slicing. The link under the finger is highlighted on down and move. The matrix is
 * applied to the view after every event.
 */
package com.amazon.cloud9.localscreenshot;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A listener class handling scrolling on a touch screen.
 */
class ScreenshotViewListener implements View.OnTouchListener {

    /**
     * Position of the previous handled event, used to work out how far the finger moved.
     */
    private PointF last = new PointF();

    private final WeakReference<ScreenshotView> screenshotViewReference;

    ScreenshotViewListener(ScreenshotView screenshotView) {
        screenshotViewReference = new WeakReference<ScreenshotView>(screenshotView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ScreenshotView screenshotView = screenshotViewReference.get();

        if (screenshotView == null) {
            return false;
        }

        // the events are passed to scale/gesture detectors
        screenshotView.getmScaleDetector().onTouchEvent(event);
        // Both detectors see the event before the state check, so a pinch can switch the view to
        // ZOOM and skip the panning below.
        screenshotView.getmGestureDetector().onTouchEvent(event);

        PointF curr = new PointF(event.getX(), event.getY());

        if (screenshotView.isFirstTouch()) {
            screenshotView.recordFirstTouch();
        }

        // While the view is zooming, no panning is done and last keeps its earlier value.
        if (screenshotView.getState() == ScreenshotView.State.NONE
                || screenshotView.getState() == ScreenshotView.State.DRAG
                || screenshotView.getState() == ScreenshotView.State.FLING) {

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Touching down stops any fling still running so the drag starts from where
                    // the image is now.
                    if (screenshotView.getFling() != null) {
                        screenshotView.getFling().cancelFling();
                    }
                    screenshotView.setState(ScreenshotView.State.DRAG);
                    screenshotView.setActionDown(true);
                    screenshotView.setImageMapLinkRect(screenshotView.getSelectedLinkRectangle(event));
                    screenshotView.invalidateView();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (screenshotView.getState() == ScreenshotView.State.DRAG) {
                        // For example, last at (100, 200) and curr at (100, 260) gives deltaY 60,
                        // which the view then clamps against view and image size.
                        float deltaX = curr.x - last.x;
                        float deltaY = curr.y - last.y;
                        float fixTransX = screenshotView.getFixDragTrans(deltaX, screenshotView.getViewWidth(), screenshotView.getImageWidth());
                        float fixTransY = screenshotView.getFixDragTrans(deltaY, screenshotView.getViewHeight(), screenshotView.getImageHeight());
                        screenshotView.matrix.postTranslate(fixTransX, fixTransY);
                        // fixTrans corrects the translation after the move.
                        screenshotView.fixTrans();
                        if (screenshotView.getScreenshot().isSliceOn()) {
                            // The flag is true when the finger moved down the screen since the
                            // previous event.
                            screenshotView.handleSlicing((ScreenshotView) v, (curr.y - last.y) > 0,
                                    screenshotView.getCurrentCoordinate());
                        }
                    }
                    screenshotView.setActionDown(true);
                    screenshotView.setImageMapLinkRect(screenshotView.getSelectedLinkRectangle(event));
                    screenshotView.invalidateView();
                    break;
                case MotionEvent.ACTION_UP:
                    // Clears the pressed state without changing the drag state.
                    screenshotView.setActionDown(false);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // When a second finger lifts, the state goes back to NONE, ending any drag.
                    screenshotView.setState(ScreenshotView.State.NONE);
                    break;
                default:
                    break;
            }
            // Stored so the next move's delta is measured from this event.
            last.set(curr);
        }
        screenshotView.setImageMatrix(screenshotView.matrix);
        // Returning true consumes the event, so later events of the same gesture keep coming here.
        return true;
    }
}
