// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabCreatorManager.
package org.chromium.chrome.browser.tabmodel;

public interface TabCreatorManager {
    TabCreator getTabCreator(boolean incognito);
}
