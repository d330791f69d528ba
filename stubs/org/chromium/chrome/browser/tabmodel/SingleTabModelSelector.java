// Stand-in for the older Chromium engine's org.chromium.chrome.browser.tabmodel.SingleTabModelSelector: the tab
// model selector of an activity that holds one tab for its lifetime. Its current tab is that tab; opening a new
// tab is up to the activity (it loads into the one tab).
package org.chromium.chrome.browser.tabmodel;

import android.app.Activity;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.LoadUrlParams;

public class SingleTabModelSelector extends TabModelSelectorBase {
    public final Activity mActivity;
    public final boolean mBlockNewWindows;
    public Tab mTab;

    public SingleTabModelSelector(Activity activity, boolean incognito, boolean blockNewWindows) {
        super(activity instanceof TabCreatorManager ? (TabCreatorManager) activity : null, incognito);
        mActivity = activity;
        mBlockNewWindows = blockNewWindows;
    }

    /** Sets the one tab and tells the observers. */
    public void setTab(Tab tab) {
        mTab = tab;
        mVisibleTab = tab;
        markTabStateInitialized();
        for (TabModelSelectorObserver observer : mObservers) observer.onChange();
    }

    @Override
    public Tab getCurrentTab() {
        return mTab;
    }

    @Override
    public boolean isIncognitoSelected() {
        return mTab != null && mTab.isIncognito();
    }

    @Override
    public Tab openNewTab(LoadUrlParams loadUrlParams, int type, Tab parent, boolean incognito) {
        return null;
    }
}
