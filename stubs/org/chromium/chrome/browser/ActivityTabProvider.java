// Stand-in for the Chromium engine's org.chromium.chrome.browser.ActivityTabProvider: the tab the activity
// shows, following the tab model selector.
package org.chromium.chrome.browser;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorObserver;

/**
 * Refreshes its value from the selector's current tab on each selector change or model switch, and
 * once when the selector is set.
 */
public class ActivityTabProvider extends ObservableSupplierImpl<Tab> {
    public TabModelSelector mTabModelSelector;

    public void setTabModelSelector(TabModelSelector selector) {
        mTabModelSelector = selector;
        selector.addObserver(new TabModelSelectorObserver() {
            @Override
            public void onChange() {
                update();
            }

            @Override
            public void onTabModelSelected(org.chromium.chrome.browser.tabmodel.TabModel newModel,
                    org.chromium.chrome.browser.tabmodel.TabModel oldModel) {
                update();
            }
        });
        update();
    }

    public void update() {
        set(mTabModelSelector == null ? null : mTabModelSelector.getCurrentTab());
    }

}
