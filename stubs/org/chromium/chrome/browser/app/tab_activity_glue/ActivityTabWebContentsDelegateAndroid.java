// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.tab_activity_glue.ActivityTabWebContentsDelegateAndroid:
// a tab's web contents delegate in an activity: a page's full screen requests go to the activity's handler.
package org.chromium.chrome.browser.app.tab_activity_glue;

import android.app.Activity;

import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerBase;
import org.chromium.chrome.browser.fullscreen.FullscreenOptions;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabWebContentsDelegateAndroid;
import org.chromium.chrome.browser.tabmodel.TabCreatorManager;

public class ActivityTabWebContentsDelegateAndroid extends TabWebContentsDelegateAndroid {
    public final Tab mTab;
    public final Activity mActivity;
    public final FullscreenHtmlApiHandlerBase mFullscreenManager;

    /**
     * Only the tab, the activity and the fullscreen handler are kept; the other seven arguments
     * are ignored in this stub, whereas the Chromium class stores them.
     */
    public ActivityTabWebContentsDelegateAndroid(Tab tab, Activity activity, Object chromeActivityNativeDelegate,
            boolean isCustomTab, BrowserControlsManager browserControlsManager,
            FullscreenHtmlApiHandlerBase fullscreenManager, TabCreatorManager tabCreatorManager,
            Supplier tabModelSelectorSupplier, Supplier compositorViewHolderSupplier,
            Supplier modalDialogManagerSupplier) {
        mTab = tab;
        mActivity = activity;
        mFullscreenManager = fullscreenManager;
    }

    @Override
    public void enterFullscreenModeForTab(boolean prefersNavigationBar) {
        mFullscreenManager.onEnterFullscreen(mTab, new FullscreenOptions(prefersNavigationBar, false));
    }

    @Override
    public void exitFullscreenModeForTab() {
        mFullscreenManager.onExitFullscreen(mTab);
    }

    @Override
    public boolean isFullscreenForTabOrPending() {
        return mFullscreenManager.getPersistentFullscreenMode();
    }
}
