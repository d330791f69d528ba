// Stand-in for the Chromium engine's org.chromium.chrome.browser.dom_distiller.TabDistillabilityProvider (not in
// this tree): attached to each tab the engine makes; keeps the engine's distiller verdict on the tab's page and
// tells it to its observers. No distiller runs here: a test playing the engine hands in the verdict.
package org.chromium.chrome.browser.dom_distiller;

import org.chromium.chrome.browser.tab.Tab;

public class TabDistillabilityProvider implements org.chromium.base.UserData {
    public org.chromium.base.ObserverList mObserverList = new org.chromium.base.ObserverList();
    public boolean mIsDistillable;
    public Tab mTab;

    /** Attaches a provider to the tab, unless it has one. */
    public static void createForTab(Tab tab) {
        if (tab.getUserDataHost().getUserData(TabDistillabilityProvider.class) != null) return;
        TabDistillabilityProvider provider = new TabDistillabilityProvider();
        provider.mTab = tab;
        tab.getUserDataHost().setUserData(TabDistillabilityProvider.class, provider);
    }

    /** The distiller's verdict on the tab's page. */
    public void onIsPageDistillableResult(boolean isDistillable, boolean isLast, boolean isMobileOptimized) {
        mIsDistillable = isDistillable;
        for (Object observer : mObserverList) {
            ((TabDistillabilityProvider$DistillabilityObserver) observer)
                    .onIsPageDistillableResult(mTab, isDistillable, isLast, isMobileOptimized);
        }
    }
}
