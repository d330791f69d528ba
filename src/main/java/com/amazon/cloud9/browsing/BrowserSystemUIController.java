package com.amazon.cloud9.browsing;

import android.view.WindowManager;

import com.amazon.cloud9.WindowMode;

/**
 * Switches the browser window between its normal and its fullscreen mode, and lays the browser
 * view out for it. Fullscreen hides the status bar through the window's
 * flags; subclasses may use the system UI flags of the platform instead.
 */
public class BrowserSystemUIController {

    private final BrowserActivity activity;
    private WindowMode windowMode = WindowMode.NORMAL;

    public BrowserSystemUIController(final BrowserActivity activity) {
        this.activity = activity;
    }

    public WindowMode getWindowMode() {
        return windowMode;
    }

    public boolean isFullscreen() {
        return windowMode == WindowMode.FULLSCREEN;
    }

    /**
     * @param isFullscreenVideo true when the fullscreen mode is for a video, which also hides the
     *                          status bar for good
     */
    public void requestWindowMode(final WindowMode requestedWindowMode, final boolean isFullscreenVideo) {
        windowMode = requestedWindowMode;
        if (requestedWindowMode == WindowMode.FULLSCREEN) {
            requestFullScreenMode(isFullscreenVideo);
        } else {
            requestNormalMode();
        }
        activity.getBrowserView().onWindowModeChanged(requestedWindowMode);
    }

    /**
     * Puts the fullscreen mode back after the platform dropped it; nothing to do here.
     */
    public void restoreFullScreenIfNecessary() {
    }

    protected void requestNormalMode() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void requestFullScreenMode(final boolean hideStatusBar) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
