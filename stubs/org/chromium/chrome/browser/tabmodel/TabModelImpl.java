// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelImpl: the tabs of one
// profile, which one is selected, and how adding and closing a tab moves the selection. A tab closed with undo
// allowed (in a model that supports undo, not on exit) waits in the pending closures until its closure is
// committed or undone.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tab_ui.TabContentManager;

import java.util.ArrayList;
import java.util.List;

public class TabModelImpl implements TabModel {
    public final Profile mProfile;
    public final int mActivityType;
    public final TabCreator mRegularTabCreator;
    public final TabCreator mIncognitoTabCreator;
    public final TabModelOrderControllerImpl mOrderController;
    public final TabContentManager mTabContentManager;
    public final NextTabPolicy.NextTabPolicySupplier mNextTabPolicySupplier;
    public final AsyncTabParamsManagerImpl mAsyncTabParamsManager;
    public final TabModelSelectorBase mModelDelegate;
    public final TabRemover mTabRemover;
    public final boolean mSupportUndo;
    public final boolean mIsArchivedTabModel;
    public final ArrayList<Tab> mTabs = new ArrayList<>();
    public final ObserverList<TabModelObserver> mObservers = new ObserverList<>();
    public int mIndex = INVALID_TAB_INDEX;
    public boolean mActive;
    /** Closed tabs that may still come back, with the index each had. */
    public final java.util.LinkedHashMap<Tab, Integer> mPendingClosures = new java.util.LinkedHashMap<>();

    public TabModelImpl(Profile profile, int activityType, TabCreator regularTabCreator,
            TabCreator incognitoTabCreator, TabModelOrderControllerImpl orderController,
            TabContentManager tabContentManager, NextTabPolicy.NextTabPolicySupplier nextTabPolicySupplier,
            AsyncTabParamsManagerImpl asyncTabParamsManager, TabModelSelectorBase modelDelegate,
            TabRemover tabRemover, boolean supportUndo, boolean isArchivedTabModel) {
        mProfile = profile;
        mActivityType = activityType;
        mRegularTabCreator = regularTabCreator;
        mIncognitoTabCreator = incognitoTabCreator;
        mOrderController = orderController;
        mTabContentManager = tabContentManager;
        mNextTabPolicySupplier = nextTabPolicySupplier;
        mAsyncTabParamsManager = asyncTabParamsManager;
        mModelDelegate = modelDelegate;
        mTabRemover = tabRemover;
        mSupportUndo = supportUndo;
        mIsArchivedTabModel = isArchivedTabModel;
    }

    @Override
    public Profile getProfile() {
        return mProfile;
    }

    @Override
    public boolean isIncognito() {
        return mProfile != null && mProfile.isOffTheRecord();
    }

    @Override
    public boolean isActiveModel() {
        return mActive;
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    @Override
    public int index() {
        return mIndex;
    }

    @Override
    public int indexOf(Tab tab) {
        return mTabs.indexOf(tab);
    }

    @Override
    public Tab getTabById(int tabId) {
        for (Tab tab : mTabs) {
            if (tab.getId() == tabId) {
                return tab;
            }
        }
        return null;
    }

    @Override
    public void setIndex(int index, int type) {
        if (mTabs.isEmpty()) {
            mIndex = INVALID_TAB_INDEX;
            return;
        }
        index = Math.max(0, Math.min(index, mTabs.size() - 1));
        Tab previous = getTabAt(mIndex);
        int lastId = previous == null ? Tab.INVALID_TAB_ID : previous.getId();
        mIndex = index;
        Tab tab = mTabs.get(index);
        if (mModelDelegate != null) {
            if (mModelDelegate.getCurrentModel() != this) {
                mModelDelegate.selectModel(isIncognito());
            }
            mModelDelegate.requestToShowTab(tab, type);
        }
        for (TabModelObserver observer : mObservers) {
            observer.didSelectTab(tab, type, lastId);
        }
    }

    @Override
    public void addTab(Tab tab, int index, int type, int creationState) {
        for (TabModelObserver observer : mObservers) {
            observer.willAddTab(tab, type);
        }
        boolean selectTab = mOrderController == null
                ? true
                : mOrderController.willOpenInForeground(type, isIncognito());
        if (index < 0 || index > mTabs.size()) {
            index = mOrderController == null ? mTabs.size() : mOrderController.determineInsertionIndex(type, tab);
        }
        mTabs.add(index, tab);
        if (mIndex >= index) {
            mIndex++;
        }
        for (TabModelObserver observer : mObservers) {
            observer.didAddTab(tab, type, creationState, selectTab);
        }
        if (selectTab || mIndex == INVALID_TAB_INDEX) {
            // A tab added for selection is selected with type 3, the stub's FROM_USER; Chromium's
            // tab model selects a newly added tab with FROM_NEW.
            setIndex(index, 3);
        }
    }

    @Override
    public void moveTab(int id, int newIndex) {
        Tab tab = getTabById(id);
        if (tab == null) {
            return;
        }
        int curIndex = mTabs.indexOf(tab);
        Tab selected = getTabAt(mIndex);
        mTabs.remove(curIndex);
        // newIndex counts positions with the moved tab already taken out, and a move to the same
        // place still notifies observers; Chromium's model counts them before removal, lowers a
        // forward target by one and returns early when the tab would not move, so tab 1 of 5 moved
        // to 3 lands at 3 here but at 2 there.
        newIndex = Math.max(0, Math.min(newIndex, mTabs.size()));
        mTabs.add(newIndex, tab);
        mIndex = mTabs.indexOf(selected);
        for (TabModelObserver observer : mObservers) {
            observer.didMoveTab(tab, newIndex, curIndex);
        }
    }

    @Override
    public boolean closeTab(Tab tab) {
        return closeTabs(TabClosureParams.closeTab(tab).allowUndo(false).build());
    }

    @Override
    public boolean closeTabs(TabClosureParams params) {
        List<Tab> tabs = params.isAllTabs ? new ArrayList<>(mTabs) : new ArrayList<>(params.tabs);
        tabs.retainAll(mTabs);
        if (tabs.isEmpty()) {
            return false;
        }
        Tab selected = getTabAt(mIndex);
        boolean undoable = params.allowUndo && mSupportUndo && !params.uponExit;
        for (Tab tab : tabs) {
            for (TabModelObserver observer : mObservers) {
                observer.willCloseTab(tab, tabs.size() == 1);
            }
        }
        for (Tab tab : tabs) {
            if (undoable) {
                mPendingClosures.put(tab, mTabs.indexOf(tab));
            }
            mTabs.remove(tab);
            for (TabModelObserver observer : mObservers) {
                observer.didRemoveTabForClosure(tab);
            }
        }
        if (selected != null && tabs.contains(selected)) {
            Tab next = params.recommendedNextTab != null && mTabs.contains(params.recommendedNextTab)
                    ? params.recommendedNextTab
                    : null;
            int nextIndex = next != null ? mTabs.indexOf(next) : Math.min(mIndex, mTabs.size() - 1);
            mIndex = INVALID_TAB_INDEX;
            if (!mTabs.isEmpty()) {
                // The tab taking over from a closed selected tab is selected with type 2, the
                // stub's FROM_NEW, where Chromium reports FROM_CLOSE.
                setIndex(nextIndex, 2);
            } else if (mModelDelegate != null && isIncognito()) {
                mModelDelegate.selectModel(false);
            }
        } else {
            mIndex = mTabs.indexOf(selected);
        }
        if (undoable) {
            for (TabModelObserver observer : mObservers) {
                observer.onTabClosePending(tabs, params.isAllTabs || mTabs.isEmpty());
            }
            return true;
        }
        for (Tab tab : tabs) {
            finishClosure(tab);
        }
        return true;
    }

    private void finishClosure(Tab tab) {
        for (TabModelObserver observer : mObservers) {
            observer.onFinishingTabClosure(tab);
        }
        if (tab instanceof TabImpl) {
            ((TabImpl) tab).destroy();
        }
    }

    /** Undoes a pending closure: the tab comes back where it was, selected. */
    public void cancelTabClosure(int tabId) {
        for (Tab tab : new ArrayList<>(mPendingClosures.keySet())) {
            if (tab.getId() == tabId) {
                int index = Math.min(mPendingClosures.remove(tab), mTabs.size());
                mTabs.add(index, tab);
                if (mIndex >= index) {
                    mIndex++;
                }
                for (TabModelObserver observer : mObservers) {
                    observer.tabClosureUndone(tab);
                }
                setIndex(index, 3);
            }
        }
    }

    /** Commits a pending closure: the tab is gone for good. */
    public void commitTabClosure(int tabId) {
        for (Tab tab : new ArrayList<>(mPendingClosures.keySet())) {
            if (tab.getId() == tabId) {
                mPendingClosures.remove(tab);
                finishClosure(tab);
            }
        }
    }

    @Override
    public TabRemover getTabRemover() {
        return mTabRemover != null ? mTabRemover : (params, allowDialog) -> closeTabs(params);
    }

    @Override
    public TabCreator getTabCreator() {
        return isIncognito() ? mIncognitoTabCreator : mRegularTabCreator;
    }

    @Override
    public void addObserver(TabModelObserver observer) {
        mObservers.addObserver(observer);
    }

    @Override
    public void removeObserver(TabModelObserver observer) {
        mObservers.removeObserver(observer);
    }

    @Override
    public void destroy() {
        for (Tab tab : new ArrayList<>(mTabs)) {
            if (tab instanceof TabImpl) {
                ((TabImpl) tab).destroy();
            }
        }
        mTabs.clear();
        mObservers.clear();
    }
}
