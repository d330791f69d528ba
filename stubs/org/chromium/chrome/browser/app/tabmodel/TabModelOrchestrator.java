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
    public org.chromium.chrome.browser.tabmodel.TabbedModeTabPersistencePolicy mTabPersistencePolicy;
    public org.chromium.chrome.browser.tabmodel.TabPersistentStore mTabPersistentStore;
    public boolean mTabPersistentStoreDestroyedEarly;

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

    /** Joins the selector and the store that saves its tabs. */
    public void wireSelectorAndStore() {
        mTabPersistentStore.mTabModelSelector = mTabModelSelector;
    }

    /** Reads the saved tabs through the store, if there is one. */
    public void loadState(Callback<String> onStandardActiveIndexRead, boolean ignoreIncognitoFiles) {
        if (mTabPersistentStore != null && !mTabPersistentStoreDestroyedEarly) {
            mTabPersistentStore.loadState(ignoreIncognitoFiles);
        }
    }

    public void restoreTabs(boolean setActiveTab) {
        if (mTabPersistentStore != null && !mTabPersistentStoreDestroyedEarly) {
            mTabPersistentStore.restoreTabs(setActiveTab);
        }
    }

    public void saveState() {
        if (mTabPersistentStore != null && !mTabPersistentStoreDestroyedEarly) {
            mTabPersistentStore.saveState();
        }
    }

    /**
     * Only the selector is destroyed in this stub; the Chromium orchestrator also destroys its tab
     * persistent store.
     */
    public void destroy() {
        if (mTabModelSelector != null) {
            mTabModelSelector.destroy();
        }
    }
}
