// Stand-in for the Chromium engine's org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerBase: enters
// and leaves a page's full screen mode (HTML full screen API) and tells its observers.
package org.chromium.chrome.browser.fullscreen;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.tab.Tab;

public class FullscreenHtmlApiHandlerBase implements FullscreenManager {
    public final ObserverList<FullscreenManager$Observer> mObservers = new ObserverList<>();
    public Tab mTabInFullscreen;
    /** Whether a page is in full screen, for those that follow it. */
    public final org.chromium.base.supplier.ObservableSupplierImpl<Boolean> mPersistentModeSupplier =
            new org.chromium.base.supplier.ObservableSupplierImpl<>(false);

    @Override
    public void onEnterFullscreen(Tab tab, FullscreenOptions options) {
        mTabInFullscreen = tab;
        mPersistentModeSupplier.set(true);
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
        mPersistentModeSupplier.set(false);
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

    /** Leaves the page's full screen mode, as the page itself would. */
    public void exitPersistentFullscreenMode() {
        if (mTabInFullscreen != null) {
            onExitFullscreen(mTabInFullscreen);
        }
    }
}
