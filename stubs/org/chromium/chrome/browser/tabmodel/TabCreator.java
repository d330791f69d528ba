// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabCreator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tabmodel;

public abstract class TabCreator {
    public void launchUrl(int a0, java.lang.String a1) {}
}
