// Stand-in for the Chromium engine's org.chromium.chrome.browser.fullscreen.FullscreenManager$Observer.
package org.chromium.chrome.browser.fullscreen;

import org.chromium.chrome.browser.tab.Tab;

public interface FullscreenManager$Observer {
    default void onEnterFullscreen(Tab tab, FullscreenOptions options) {}

    default void onExitFullscreen(Tab tab) {}
}
