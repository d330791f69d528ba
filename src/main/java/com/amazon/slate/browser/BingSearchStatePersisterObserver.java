package com.amazon.slate.browser;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModelObserver;

/**
 * Gives tabs added to the models (restored ones among them) their loaded Bing search state, and
 * drops the state of closed tabs.
 */
public class BingSearchStatePersisterObserver implements TabModelObserver {
    public final BingSearchStatePersister mPersister;

    public BingSearchStatePersisterObserver(BingSearchStatePersister persister) {
        mPersister = persister;
    }

    @Override
    public void didAddTab(Tab tab, int type, int creationState, boolean markedForSelection) {
        android.util.SparseIntArray states = tab.isIncognito()
                ? mPersister.mIncognitoBingSearchStates : mPersister.mNormalBingSearchStates;
        int index = states.indexOfKey(tab.getId());
        if (index >= 0) {
            BingSearchStateAccessor.setNumSearchesSinceLastSearchEntrypoint(tab, states.valueAt(index));
        }
    }

    @Override
    public void onFinishingTabClosure(Tab tab) {
        (tab.isIncognito() ? mPersister.mIncognitoBingSearchStates : mPersister.mNormalBingSearchStates).delete(tab.getId());
    }
}
