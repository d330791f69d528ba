// Stand-in for the Chromium engine's org.chromium.chrome.browser.ActivityTabProvider$ActivityTabTabObserver:
// a tab observer that moves with the activity's tab.
package org.chromium.chrome.browser;

import org.chromium.base.Callback;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;

/**
 * Registers with the provider when built and moves itself between tabs as the provider's value
 * changes; destroy unregisters it from both.
 */
public class ActivityTabProvider$ActivityTabTabObserver extends EmptyTabObserver {
    public final ActivityTabProvider mTabProvider;
    public final Callback<Tab> mActivityTabObserver;
    public Tab mTab;

    public ActivityTabProvider$ActivityTabTabObserver(ActivityTabProvider tabProvider) {
        this(tabProvider, false);
    }

    public ActivityTabProvider$ActivityTabTabObserver(ActivityTabProvider tabProvider, boolean shouldTrigger) {
        mTabProvider = tabProvider;
        mActivityTabObserver = this::updateObservedTab;
        tabProvider.addObserver(mActivityTabObserver, 0);
        updateObservedTab(tabProvider.get());
        if (shouldTrigger) {
            onObservingDifferentTab(mTab);
        }
    }

    public void updateObservedTab(Tab tab) {
        if (tab == mTab) {
            return;
        }
        if (mTab != null) {
            mTab.removeObserver(this);
        }
        mTab = tab;
        if (mTab != null) {
            mTab.addObserver(this);
        }
        onObservingDifferentTab(tab);
    }

    /** Told when the activity's tab changes. */
    public void onObservingDifferentTab(Tab tab) {}

    public void destroy() {
        mTabProvider.removeObserver(mActivityTabObserver);
        if (mTab != null) {
            mTab.removeObserver(this);
            mTab = null;
        }
    }
}
