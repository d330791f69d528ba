/*
 * Single-tap listener that reads the fullscreen notification controller and the browser controls
 * manager supplier from the SlateEchoLayoutManager it is given. In persistent fullscreen mode, a
 * tap shows the notification if it is not already showing and posts a HideNotificationRunnable to
 * hide it after 3000 ms. If the controller is missing or the supplier is empty, it passes a
 * message to DCheck.logException and does nothing else. It returns false in every case, so the tap
 * is never reported as consumed.
 */
package com.amazon.slate.echo;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.echo.browser.fullscreen.FullscreenNotificationController;
import com.amazon.slate.echo.browser.fullscreen.HideNotificationRunnable;

import org.chromium.base.ThreadUtils;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;

public final class SlateEchoLayoutManager$FullScreenOnGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final SlateEchoLayoutManager layoutManager;

    public SlateEchoLayoutManager$FullScreenOnGestureListener(SlateEchoLayoutManager slateEchoLayoutManager) {
        this.layoutManager = slateEchoLayoutManager;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        // The supplier is read before the controller check but is only used once the controller is
        // known to be non-null.
        Supplier mBrowserControlsManagerSupplier = this.layoutManager.mBrowserControlsManagerSupplier;
        if (this.layoutManager.mFullscreenNotificationController == null) {
            DCheck.logException(
                    "mFullscreenNotificationController is null in SlateEchoLayoutManager.FullScreenOnGestureListener.onSingleTapUp");
        } else if (mBrowserControlsManagerSupplier.hasValue()) {
            if (((BrowserControlsManager) mBrowserControlsManagerSupplier.get()).mHtmlApiHandler.getPersistentFullscreenMode()) {
                FullscreenNotificationController controller = this.layoutManager.mFullscreenNotificationController;
                // A tap while the notification is visible neither shows it again nor starts
                // another three-second timer.
                if (!controller.mIsShowing) {
                    // Show the notification and hide it again after three seconds.
                    controller.showInternal();
                    // The new runnable is stored in mHideNotificationRunnable before it is posted,
                    // so the controller keeps a reference to the pending hide.
                    ThreadUtils.postOnUiThreadDelayed(
                            controller.mHideNotificationRunnable = new HideNotificationRunnable(controller),
                            3000L);
                }
            }
        } else {
            DCheck.logException(
                    "mBrowserControlsManagerSupplier not initialized in SlateEchoLayoutManager.FullScreenOnGestureListener.onSingleTapUp");
        }
        return false;
    }
}
