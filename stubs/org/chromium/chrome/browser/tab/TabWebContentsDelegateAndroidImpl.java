// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.TabWebContentsDelegateAndroidImpl: the
// tab's web contents delegate, handing on to the one its delegate factory made.
package org.chromium.chrome.browser.tab;

public class TabWebContentsDelegateAndroidImpl {
    public final TabImpl mTab;
    public final TabWebContentsDelegateAndroid mDelegate;

    public TabWebContentsDelegateAndroidImpl(TabImpl tab, TabWebContentsDelegateAndroid delegate) {
        mTab = tab;
        mDelegate = delegate;
    }

    public void enterFullscreenModeForTab(boolean prefersNavigationBar) {
        if (mDelegate != null) {
            mDelegate.enterFullscreenModeForTab(prefersNavigationBar);
        }
    }

    public void exitFullscreenModeForTab() {
        if (mDelegate != null) {
            mDelegate.exitFullscreenModeForTab();
        }
    }
}
