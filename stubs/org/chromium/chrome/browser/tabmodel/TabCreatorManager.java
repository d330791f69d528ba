// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabCreatorManager (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tabmodel;

public interface TabCreatorManager {
    default java.lang.Object getTabCreator(boolean a0) {return null;}
}
