// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.TabWebContentsDelegateAndroid: what a
// page asks of its tab's browser (full screen and the like).
package org.chromium.chrome.browser.tab;

public class TabWebContentsDelegateAndroid {
    public boolean mIsFullscreen;

    public void enterFullscreenModeForTab(boolean prefersNavigationBar) {
        mIsFullscreen = true;
    }

    public void exitFullscreenModeForTab() {
        mIsFullscreen = false;
    }

    public boolean isFullscreenForTabOrPending() {
        return mIsFullscreen;
    }

    /** The older engine's switch of the page's full screen mode. */
    public void toggleFullscreenModeForTab(boolean enterFullscreen) {
        if (enterFullscreen) {
            enterFullscreenModeForTab(false);
        } else {
            exitFullscreenModeForTab();
        }
    }
}
