package com.amazon.cloud9.tabs;

import android.content.res.Configuration;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;

import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.localscreenshot.LocalScreenshot;
import com.amazon.cloud9.localscreenshot.LocalScreenshotConfig;
import com.amazon.cloud9.localscreenshot.LocalScreenshotDisplayEvent;
import com.amazon.cloud9.localscreenshot.ScreenshotView;
import com.amazon.android.webkit.AmazonOnScrollChangedListener;
import com.amazon.android.webkit.AmazonWebView;

import javax.annotation.CheckForNull;

/**
 * Accelerates page display using a local screenshot.
 */
/* package */ class ScreenshotAcceleration {

    /**
     * Every entry point rechecks the config flag when it runs, so with acceleration disabled all
     * events, scroll callbacks and configuration changes do nothing.
     */
    private final LocalScreenshotConfig screenshotConfig = LocalScreenshotConfig.getInstance();

    // record offset by screenshot as webview is still zooming
    private boolean zoomAndScroll = false;
    /**
     * Delay in milliseconds between a scroll callback and hiding the screenshot.
     */
    private static final long ZOOM_DELAY_MILLISECOND = 25;

    @CheckForNull
    private Tab tab;
    private final ScreenshotView screenshotView;

    private final ScreenshotAccelerationEventListener screenshotAccelerationObserver =
            new ScreenshotAccelerationEventListener();

    private final AmazonOnScrollChangedListener onScrollChangedListener = new AmazonOnScrollChangedListener() {
        // Created on the thread that builds this object, so the delayed hide runs on that thread's
        // looper.
        private final Handler scrollChangedHandler = new Handler();
        private final Runnable zoomDelayRunnable = new Runnable(){
            @Override
            public void run() {
                if (screenshotConfig.isLocalScreenshotAccelerationEnabled()) {
                    hideScreenshot();
                    // Need to reset zoomAndScroll when the screenshot is hidden. Otherwise, if the scroll
                    // change is triggered by something else (eg. scrollTo), the screenshot
                    // may be triggered.
                    zoomAndScroll = false;
                }
            }
        };

        @Override
        public void onScrollChanged(int x, int y) {
            if (screenshotConfig.isLocalScreenshotAccelerationEnabled()
                    && zoomAndScroll) {

                // Wait a short time before removing the screenshot so that scroll callbacks
                // arriving in rapid succession don't remove it prematurely.
                scrollChangedHandler.removeCallbacks(zoomDelayRunnable);
                scrollChangedHandler.postDelayed(zoomDelayRunnable, ZOOM_DELAY_MILLISECOND);
            }
        }
    };


    /**
     * The layout must contain R.id.web_screenshot. Registering here means display events and
     * scroll callbacks start arriving as soon as the tab has them.
     */
    ScreenshotAcceleration(final TabContentView tabContent, final Tab tab) {
        this.screenshotView = (ScreenshotView) tabContent.findViewById(R.id.web_screenshot);

        assert this.screenshotView != null;
        this.tab = tab;
        tab.getEventManager().register(screenshotAccelerationObserver);
        tab.setOnScrollChangedListener(onScrollChangedListener);
    }


    /**
     * Called on a change in the Configuration, such as screen orientation.
     *
     * @param config the new configuration
     */
    void configurationChanged(Configuration config) {
        if (screenshotConfig.isLocalScreenshotAccelerationEnabled()
                && tab != null) {
            // If orientation is different from the webview displaying the page,
            // remove the screenshot
            if (config.orientation != tab.getOrientation()) {
                hideScreenshot();
            }
        }
    }


    // clear the screenshot from ScreenshotView
    private void hideScreenshot() {
        // Hides the view before clearing its screenshot.
        screenshotView.setVisibility(View.GONE);
        screenshotView.hideScreenshot();
    }


    /**
     * Positions the WebView so that it will appear in the same position as the screenshot.
     *
     * @param originTransform the transform of the screenshot view
     * @param screenShot the screenshot itself, with size and scale information
     * @return true if the webview was actually panned or zoomed
     */
    private boolean zoomAndScrollWebview(Matrix originTransform, LocalScreenshot screenShot) {
        // Returns false when there is no tab or nothing moved. The caller then hides the
        // screenshot at once instead of waiting for a scroll callback.
        boolean zoomAndPanWebview = false;
        if (tab != null) {
            AmazonWebView tabWebView = tab.getCurrentWebView();

            // Reset the zoom to bring the WebView back to the minimum supported zoom
            // before applying the screenshot's transform.
            tabWebView.zoomReset();
            float[] vals = new float[9];
            originTransform.getValues(vals);

            // Indexes 2 and 5 are Matrix.MTRANS_X and Matrix.MTRANS_Y.
            float vxtranslate = vals[2];
            float vytranslate = vals[5];
            float vxScale = vals[Matrix.MSCALE_X];
            float vyScale = vals[Matrix.MSKEW_Y];
            // Scale magnitude of a scale-plus-rotation matrix. For example, scaleX 0.6 and skewY
            // 0.8 give sqrt(0.36 + 0.64) = 1.0.
            float viewportScaleFactor = (float) Math.sqrt(vxScale * vxScale + vyScale * vyScale);

            // For example, a screenshot scale of 2.0 over a minimum page scale of 0.5 gives 4.0.
            float screenshotToViewportScaleFactor= screenShot.getScreenshotScaleFactor() / screenShot.getMinPageScaleFactor();
            float webkitViewportMinScaleFactor = viewportScaleFactor * screenshotToViewportScaleFactor;

            // Applied after zoomReset, so this delta is measured from the minimum zoom.
            tabWebView.pinchByDelta(webkitViewportMinScaleFactor);

            // WebView will scale top-left, we want to instead scale around the center so we move
            // it back proportionally
            float webkitLeftShift = (screenshotView.getWidth() * webkitViewportMinScaleFactor - screenshotView.getWidth()) / 2.0f;
            float webkitTopShift = (screenshotView.getHeight() * webkitViewportMinScaleFactor - screenshotView.getHeight()) / 2.0f;

            vxtranslate = Math.abs(vxtranslate);
            vytranslate = Math.abs(vytranslate);
            float xTranslate = vxtranslate + screenShot.getXOffset() * viewportScaleFactor;
            float yTranslate = vytranslate + screenShot.getYOffset() * viewportScaleFactor;

            float xWebkitTranslate = xTranslate - webkitLeftShift;
            float yWebkitTranslate = yTranslate - webkitTopShift;

            tabWebView.scrollTo((int)xWebkitTranslate, (int)yWebkitTranslate);
            // scrollTo truncates toward zero. Movement of one pixel or less at a scale of at most
            // 1.0 counts as not moved.
            zoomAndPanWebview = Math.abs(xWebkitTranslate) > 1.0f
                    || Math.abs(yWebkitTranslate) > 1.0f
                    || webkitViewportMinScaleFactor > 1.0f;
        }
        return zoomAndPanWebview;
    }


    /**
     * An event without display state installs and shows the screenshot. A displaying event either
     * aligns the WebView, leaving the screenshot until a scroll hides it, or hides it immediately.
     */
    private final class ScreenshotAccelerationEventListener implements LocalScreenshotDisplayEvent.Listener {

        @Override
        public final void handle(LocalScreenshotDisplayEvent event) {

            if (screenshotConfig.isLocalScreenshotAccelerationEnabled()) {

                if (event.isDisplaying()) {
                    // Restore the zoom and scroll position if requested; if that is not requested
                    // or nothing had to move, simply clear the screenshot.
                    if (event.restoreZoomScrollPosition()
                            && zoomAndScrollWebview(screenshotView.getScreenshotMatrix(),
                                screenshotView.getScreenshot())) {
                        // Arms the scroll listener, so the next scroll callback schedules the
                        // delayed hide.
                        zoomAndScroll = true;
                    } else {
                        hideScreenshot();
                    }
                } else {
                    LocalScreenshot screenShot = event.getScreenshot();

                    // the event may arrive without a screenshot
                    if (screenShot != null) {
                        screenshotView.setScreenshot(screenShot);
                        screenshotView.setEventManager(tab.getEventManager());
                        screenshotView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

}
