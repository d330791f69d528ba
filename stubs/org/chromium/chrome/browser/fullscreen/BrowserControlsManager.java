// Stand-in for the Chromium engine's org.chromium.chrome.browser.fullscreen.BrowserControlsManager: the browser
// controls (toolbar) stay shown here; it also owns the page's full screen handler.
package org.chromium.chrome.browser.fullscreen;

import android.app.Activity;

import org.chromium.chrome.browser.browser_controls.BrowserControlsStateProvider;

public class BrowserControlsManager implements BrowserControlsStateProvider {
    public final Activity mActivity;
    public FullscreenHtmlApiHandlerBase mHtmlApiHandler = new FullscreenHtmlApiHandlerBase();
    public int mTopControlsHeight;
    /** The smart-display variant's: whether the controls are at their smallest height. */
    public final org.chromium.base.supplier.ObservableSupplierImpl<Boolean> mControlsAtMinHeight =
            new org.chromium.base.supplier.ObservableSupplierImpl<>(false);
    public org.chromium.chrome.browser.browser_controls.BrowserStateBrowserControlsVisibilityDelegate mBrowserVisibilityDelegate;
    public org.chromium.chrome.browser.tab.Tab mTab;
    /** Whether the toolbar shows (false while a page is in full screen). */
    public boolean mAndroidControlsShown = true;
    public boolean mDestroyed;

    public BrowserControlsManager(Activity activity,
            org.chromium.chrome.browser.multiwindow.MultiWindowModeStateDispatcherImpl multiWindowModeStateDispatcher) {
        this(activity, 0);
    }

    public void setTab$1(org.chromium.chrome.browser.tab.Tab tab) {
        mTab = tab;
    }

    public void showAndroidControls(boolean animate) {
        mAndroidControlsShown = true;
    }

    /** Puts the toolbar back as it is outside full screen. */
    public void setPositionsForTabToNonFullscreen() {
        mAndroidControlsShown = true;
    }

    public void destroy() {
        mDestroyed = true;
    }

    public BrowserControlsManager(Activity activity, int controlsPosition) {
        mActivity = activity;
    }

    public FullscreenManager getFullscreenManager() {
        return mHtmlApiHandler;
    }

    @Override
    public int getTopControlsHeight() {
        return mTopControlsHeight;
    }
}
