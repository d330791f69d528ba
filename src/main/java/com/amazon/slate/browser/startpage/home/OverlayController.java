/*
 * Shows an overlay view by making it visible and fading its alpha up to 1 over 500 ms, and hides
 * it at once by removing it from layout.
 */
package com.amazon.slate.browser.startpage.home;

import android.view.View;

/**
 * Indicates a controller for a view that can be overlayed by other views.
 */
public interface OverlayController {
    void show();
    void hide();

    class FadeInOverlay implements OverlayController {
        public final View mOverlayView;
        public FadeInOverlay(View overlayView) {
            mOverlayView = overlayView;
        }
        @Override
        public void hide() {
            mOverlayView.setVisibility(View.GONE);
            // Resetting alpha to 0 lets the next show() fade in from fully transparent; without
            // it, a second show would start already opaque.
            mOverlayView.setAlpha(0);
        }
        @Override
        public void show() {
            mOverlayView.setVisibility(View.VISIBLE);
            mOverlayView.animate().alpha(1f).setDuration(500L);

        }
    }


}
