// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabPersistentStore: saves a window's
// regular tabs (URL, title, time) and the selected index as JSON in the policy's file, and restores them through
// the window's tab creator. The engine's binary tab state and incognito tabs are not saved.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.base.task.SequencedTaskRunner;
import org.chromium.chrome.browser.tab.TabState;
import org.chromium.chrome.browser.app.tabwindow.TabWindowManagerImpl;
import org.chromium.chrome.browser.crypto.CipherFactory;
import org.chromium.chrome.browser.tab.Tab;

import java.util.ArrayList;
import java.util.List;

public class TabPersistentStore {
    public final String mClientTag;
    public final TabbedModeTabPersistencePolicy mPersistencePolicy;
    public TabModelSelectorBase mTabModelSelector;
    public final TabCreatorManager mTabCreatorManager;
    public final TabWindowManagerImpl mTabWindowManager;
    public final CipherFactory mCipherFactory;
    /**
     * Runs each task at once on the calling thread, unlike the engine's, which posts the store's
     * work to a background sequence.
     */
    public final SequencedTaskRunner mSequencedTaskRunner = Runnable::run;
    public final List<TabState> mTabsToRestore = new ArrayList<>();
    public int mIndexToRestore = -1;
    public boolean mCancelNormalTabLoads;
    public boolean mLoadInProgress;

    public TabPersistentStore(String clientTag, TabbedModeTabPersistencePolicy policy, TabModelSelectorBase selector,
            TabCreatorManager tabCreatorManager, TabWindowManagerImpl tabWindowManager, CipherFactory cipherFactory) {
        mClientTag = clientTag;
        mPersistencePolicy = policy;
        mTabModelSelector = selector;
        mTabCreatorManager = tabCreatorManager;
        mTabWindowManager = tabWindowManager;
        mCipherFactory = cipherFactory;
    }

    public void loadState(boolean ignoreIncognitoFiles) {
        mCancelNormalTabLoads = false;
        mLoadInProgress = true;
        mIndexToRestore = org.chromium.chrome.browser.app.tabmodel.TabbedModeTabModelOrchestrator.readState(
                mPersistencePolicy.getStateFile(), mTabsToRestore);
    }

    /** The load is over (its tabs restored or dropped). */
    public void onStateLoaded() {
        mLoadInProgress = false;
    }

    /**
     * Creates every saved tab as a frozen tab in one pass, in saved order, before selecting the
     * saved index; the engine's restores the active tab first and loads the rest in the
     * background.
     */
    public void restoreTabs(boolean setActiveTab) {
        if (!mCancelNormalTabLoads) {
            TabCreator creator = mTabCreatorManager.getTabCreator(false);
            for (int i = 0; i < mTabsToRestore.size(); i++) {
                creator.createFrozenTab(mTabsToRestore.get(i), ChromeTabCreator.sNextTabId, false, i);
            }
            TabModel model = mTabModelSelector.getModel(false);
            if (setActiveTab && mIndexToRestore >= 0 && mIndexToRestore < model.getCount()) {
                model.setIndex(mIndexToRestore, 3);
            }
        }
        mTabsToRestore.clear();
        onStateLoaded();
        mTabModelSelector.markTabStateInitialized();
    }

    public void saveState() {
        TabModel model = mTabModelSelector == null ? null : mTabModelSelector.getModel(false);
        if (model == null) {
            return;
        }
        org.chromium.chrome.browser.app.tabmodel.TabbedModeTabModelOrchestrator.writeState(
                model, mPersistencePolicy.getStateFile());
    }
}
