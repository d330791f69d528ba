// Stand-in for the Chromium engine's org.chromium.chrome.browser.fullscreen.BrowserControlsManager: the browser
// controls (toolbar) stay shown here; it also owns the page's full screen handler.
package org.chromium.chrome.browser.fullscreen;

import android.app.Activity;

import org.chromium.chrome.browser.browser_controls.BrowserControlsStateProvider;

public class BrowserControlsManager implements BrowserControlsStateProvider {
    public final Activity mActivity;
    public final FullscreenHtmlApiHandlerBase mHtmlApiHandler = new FullscreenHtmlApiHandlerBase();
    public int mTopControlsHeight;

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
