// Stand-in for the Chromium engine's org.chromium.chrome.browser.fullscreen.FullscreenOptions: how a page asked
// to go full screen (whether the navigation bar and the status bar show).
package org.chromium.chrome.browser.fullscreen;

public class FullscreenOptions {
    public final boolean showNavigationBar;
    public final boolean showStatusBar;

    public FullscreenOptions(boolean showNavigationBar, boolean showStatusBar) {
        this.showNavigationBar = showNavigationBar;
        this.showStatusBar = showStatusBar;
    }
}
