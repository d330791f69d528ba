// Stand-in for the Chromium engine's org.chromium.chrome.browser.fullscreen.FullscreenManager: a page's full
// screen mode.
package org.chromium.chrome.browser.fullscreen;

import org.chromium.chrome.browser.tab.Tab;

public interface FullscreenManager {
    void onEnterFullscreen(Tab tab, FullscreenOptions options);

    void onExitFullscreen(Tab tab);

    boolean getPersistentFullscreenMode();

    void addObserver(FullscreenManager$Observer observer);

    void removeObserver(FullscreenManager$Observer observer);

    /** The older engine's: the browser controls show in full as the tab leaves full screen. */
    default void setPositionsForTabToNonFullscreen() {}

    /** The older engine's: the page is sized anew to the room the browser controls leave it. */
    default void updateViewportSize() {}
}
