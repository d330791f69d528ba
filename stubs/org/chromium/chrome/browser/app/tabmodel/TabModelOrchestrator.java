// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.tabmodel.TabModelOrchestrator: owns the
// tab model selector and the saving and restoring of its tabs.
package org.chromium.chrome.browser.app.tabmodel;

import org.chromium.base.Callback;
import org.chromium.chrome.browser.tab_ui.TabContentManager;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorImpl;

public abstract class TabModelOrchestrator {
    public TabModelSelectorBase mTabModelSelector;
    public boolean mTabModelsInitialized;

    public TabModelSelectorBase getTabModelSelector() {
        return mTabModelSelector;
    }

    public boolean areTabModelsInitialized() {
        return mTabModelsInitialized;
    }

    public void onNativeLibraryReady(TabContentManager tabContentManager) {
        if (mTabModelSelector instanceof TabModelSelectorImpl) {
            ((TabModelSelectorImpl) mTabModelSelector).onNativeLibraryReady(tabContentManager);
        }
    }

    public abstract void loadState(Callback<String> onStandardActiveIndexRead, boolean ignoreIncognitoFiles);

    public abstract void restoreTabs(boolean setActiveTab);

    public abstract void saveState();

    public void destroy() {
        if (mTabModelSelector != null) {
            mTabModelSelector.destroy();
        }
    }
}
