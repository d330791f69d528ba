// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabGroupModelFilterProvider: the
// group filters of a selector's two models.
package org.chromium.chrome.browser.tabmodel;

public class TabGroupModelFilterProvider {
    public TabGroupModelFilter mRegularFilter;
    public TabGroupModelFilter mIncognitoFilter;

    public void init(TabModel regular, TabModel incognito) {
        mRegularFilter = new TabGroupModelFilter(regular);
        mIncognitoFilter = new TabGroupModelFilter(incognito);
    }

    public TabGroupModelFilter getTabGroupModelFilter(boolean isIncognito) {
        return isIncognito ? mIncognitoFilter : mRegularFilter;
    }
}
