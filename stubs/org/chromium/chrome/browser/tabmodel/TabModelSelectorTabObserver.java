// Stand-in for the older Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelSelectorTabObserver:
// observes every tab that the selector's models open from now on.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;

public abstract class TabModelSelectorTabObserver extends EmptyTabObserver {
    public TabModelSelectorTabObserver(TabModelSelector selector) {
        selector.addObserver(new TabModelSelectorObserver() {
            @Override
            public void onNewTabCreated(Tab tab, int creationState) {
                tab.addObserver(TabModelSelectorTabObserver.this);
            }
        });
    }
}
