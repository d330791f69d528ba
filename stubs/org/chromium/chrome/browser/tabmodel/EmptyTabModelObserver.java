// Stand-in for the older Chromium engine's org.chromium.chrome.browser.tabmodel.EmptyTabModelObserver: a tab
// model observer with nothing to do; it hands the newer engine's added-tab call on in the older form.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.Tab;

public class EmptyTabModelObserver implements TabModelObserver {
    @Override
    public void didAddTab(Tab tab, int type, int creationState, boolean markedForSelection) {
        didAddTab(tab, TabModel.TabLaunchType.of(type));
    }

    public void didAddTab(Tab tab, TabModel.TabLaunchType type) {}
}
