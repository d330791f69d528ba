/*
 * Turns gestures on a ScreenshotView into actions. A confirmed single tap looks for a link area
 * under the touch point and posts an event to load its URL, and it triggers the view's click; a
 * long press triggers its long click. A fling starts a FlingGesture, and a double tap toggles
 * between the view's minimum and maximum zoom. Every callback first gets the view from a weak
 * reference and does nothing, returning false where a result is needed, once the view has been
 * collected.
 */
package com.amazon.cloud9.localscreenshot;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * A {@link GestureDetector.SimpleOnGestureListener} class used by the {@link ScreenshotView} to
 * handle all gesture events e.g. tap, long press, fling and interpreting the gesture to appropriate
 * behavior
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {

    private final WeakReference<ScreenshotView> screenshotViewReference;

    GestureListener(ScreenshotView screenshotView) {
        screenshotViewReference = new WeakReference<>(screenshotView);
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        boolean performedClick = false;
        final ScreenshotView screenshotView = screenshotViewReference.get();

        if (screenshotView != null) {
            // The tap is converted to bitmap coordinates; when slicing is on, the stitched image
            // top is added to y before the link lookup.
            final PointF bitmapPoint = screenshotView.transformCoordTouchToBitmap(e.getX(), e.getY(), false);
            if (screenshotView.getScreenshot() != null && screenshotView.getScreenshot().isSliceOn()) {
                bitmapPoint.y += screenshotView.getStitchedImageTop();
            }
            final LocalScreenshot screenshot = screenshotView.getScreenshot();
            if (screenshot != null) {
                final Map.Entry<Rect, String> navEntry = screenshot.getNavEntry((int) bitmapPoint.x, (int) bitmapPoint.y);
                if (navEntry != null) {
                    final String navUrl = navEntry.getValue();
                    // The position is saved even when no event manager exists to post the load
                    // event.
                    screenshotView.saveUserPosition();
                    if (screenshotView.getEventManager() != null) {
                        screenshotView.getEventManager().post(new LocalScreenshotLoadNewUrlEvent(navUrl, screenshot));
                    }
                }
            }
            // performClick runs for every confirmed tap, whether or not a link area was hit.
            performedClick = screenshotView.performClick();
        }
        return performedClick;
    }

    @Override
    public void onLongPress(final MotionEvent e) {
        final ScreenshotView screenshotView = screenshotViewReference.get();
        if (screenshotView != null) {
            screenshotView.performLongClick();
        }
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        boolean handled = false;
        final ScreenshotView screenshotView = screenshotViewReference.get();
        if (screenshotView == null) {
            handled = false;
        } else {
            // The running fling is stopped before the new one replaces it, so two scrollers never
            // move the matrix at once.
            if (screenshotView.getFling() != null) {
                screenshotView.getFling().cancelFling();
            }
            screenshotView.setFling(new FlingGesture(screenshotView, (int) velocityX, (int) velocityY));
            screenshotView.compatPostOnAnimation(screenshotView.getFling());
            // SimpleOnGestureListener's default onFling returns false, so the fling is reported as
            // unhandled even though it was started.
            handled = super.onFling(e1, e2, velocityX, velocityY);
        }
        return handled;
    }

    @Override
    public boolean onDoubleTap(final MotionEvent e) {
        boolean consumed = false;
        final ScreenshotView screenshotView = screenshotViewReference.get();

        if (screenshotView != null) {
            if (screenshotView.getDoubleTapListener() != null) {
                consumed = screenshotView.getDoubleTapListener().onDoubleTap(e);
            }
            // Zoom goes to the maximum only when the normalized scale exactly equals the minimum,
            // and any other scale goes back to the minimum; e.g. with limits 1 and 3, scale 1
            // gives 3 while 1.5 or 3 gives 1.
            final float targetZoom =
                    (screenshotView.getNormalizedScale() == screenshotView.getMinScale())
                            ? screenshotView.getMaxScale()
                            : screenshotView.getMinScale();

            final DoubleTapZoomGesture doubleTap = new DoubleTapZoomGesture(
                    screenshotView,
                    targetZoom,
                    e.getX(),
                    e.getY(),
                    false);
            screenshotView.compatPostOnAnimation(doubleTap);
        }

        // The result comes only from the external double-tap listener; the zoom runs whether or
        // not that listener consumed the tap.
        return consumed;
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent e) {
        final ScreenshotView screenshotView = screenshotViewReference.get();
        final boolean doubleTapEventFired = screenshotView != null && screenshotView.getDoubleTapListener() != null
                && screenshotView.getDoubleTapListener().onDoubleTapEvent(e);

        return doubleTapEventFired;
    }
}
