// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab_ui.TabContentManager (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tab_ui;

public class TabContentManager {
    public void getTabThumbnailWithCallback(java.lang.Integer a0, java.lang.Object a1, org.chromium.base.Callback a2) {}
}
