// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabGroupModelFilter: a model's tabs
// seen as groups (tab groups are not used here, so each tab stands alone).
package org.chromium.chrome.browser.tabmodel;

public class TabGroupModelFilter {
    public final TabModel mTabModel;

    public TabGroupModelFilter(TabModel tabModel) {
        mTabModel = tabModel;
    }

    public TabModel getTabModel() {
        return mTabModel;
    }
}
