// Stand-in for the Chromium engine's org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerBase: enters
// and leaves a page's full screen mode (HTML full screen API) and tells its observers.
package org.chromium.chrome.browser.fullscreen;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.tab.Tab;

public class FullscreenHtmlApiHandlerBase implements FullscreenManager {
    public final ObserverList<FullscreenManager$Observer> mObservers = new ObserverList<>();
    public Tab mTabInFullscreen;

    @Override
    public void onEnterFullscreen(Tab tab, FullscreenOptions options) {
        mTabInFullscreen = tab;
        for (FullscreenManager$Observer observer : mObservers) {
            observer.onEnterFullscreen(tab, options);
        }
    }

    @Override
    public void onExitFullscreen(Tab tab) {
        if (tab != mTabInFullscreen) {
            return;
        }
        mTabInFullscreen = null;
        for (FullscreenManager$Observer observer : mObservers) {
            observer.onExitFullscreen(tab);
        }
    }

    @Override
    public boolean getPersistentFullscreenMode() {
        return mTabInFullscreen != null;
    }

    @Override
    public void addObserver(FullscreenManager$Observer observer) {
        mObservers.addObserver(observer);
    }

    @Override
    public void removeObserver(FullscreenManager$Observer observer) {
        mObservers.removeObserver(observer);
    }
}
