// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.IncognitoStateProvider: whether the
// incognito model is current.
package org.chromium.chrome.browser.tabmodel;

public class IncognitoStateProvider {
    public TabModelSelector mTabModelSelector;

    public void setTabModelSelector(TabModelSelector tabModelSelector) {
        mTabModelSelector = tabModelSelector;
    }

    public boolean isIncognitoSelected() {
        return mTabModelSelector != null && mTabModelSelector.isIncognitoSelected();
    }
}
