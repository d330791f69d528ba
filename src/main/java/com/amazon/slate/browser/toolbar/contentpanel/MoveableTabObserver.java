package com.amazon.slate.browser.toolbar.contentpanel;

import java.lang.ref.WeakReference;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;

/**
 *  This is a generic, abstract tab observer that can move to a target tab. It observes at most
 *  one tab at a time and stops observing that tab when the tab starts closing or is destroyed.
 *  Subclasses that override onDestroyed() or onClosingStateChanged() should clear their own
 *  state accordingly.
 */
public abstract class MoveableTabObserver extends EmptyTabObserver {

    /**
     * Placeholder for when no observer is wanted: moving it to a tab does nothing, so it never
     * registers with any tab.
     */
    public static final MoveableTabObserver NULL_OBSERVER = new MoveableTabObserver() {
            @Override
            public void moveObserverToTab(Tab tab) {}
        };

    /** This holds the tab on which this observer is put on */
    public WeakReference<Tab> mObservedTab;

    /**
     * @param tab New tab on which the observer needs to be put upon
     */
    public void moveObserverToTab(Tab tab) {

        //remove observer from current observed tab
        removeObserverFromObservedTab();

        // Missing and incognito tabs are not observed
        if (tab == null || tab.isIncognito()) {
            return;
        }

        // Move the reference of the observed tab
        mObservedTab = new WeakReference<>(tab);
        // The tab is held weakly so this observer does not keep it alive, and only one tab is
        // observed because the previous one was released first.
        tab.addObserver(this);
    }

    @Override
    public void onClosingStateChanged(Tab tab, boolean closing) {
        // Only the tab currently observed is released; events for any other tab are ignored.
        if (closing && tab == mObservedTab.get()) {
            removeObserverFromObservedTab();
        }
    }

    @Override
    public void onDestroyed(Tab tab) {
        if (tab == mObservedTab.get()) {
            removeObserverFromObservedTab();
        }
    }

    /** Removes itself from the observed tab */
    public final void removeObserverFromObservedTab() {
        if (mObservedTab == null) {
            return;
        }
        Tab observedTab = mObservedTab.get();
        // The field is cleared before removal, so a second call, or a tab already collected, has
        // nothing left to undo.
        mObservedTab = null;
        if (observedTab == null) {
            return;
        }
        observedTab.removeObserver(this);
    }
}
