// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelSelectorBase (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tabmodel;

public class TabModelSelectorBase implements org.chromium.chrome.browser.tabmodel.TabModelSelector {
    public org.chromium.chrome.browser.tabmodel.TabModel getModelForTabId(int a0) {return null;}
    public org.chromium.chrome.browser.tab.Tab getCurrentTab() {return null;}
    public java.lang.Object getModel(boolean a0) {return null;}
    public org.chromium.chrome.browser.tabmodel.TabModel getCurrentModel() {return null;}
    public void openNewTab(java.lang.Object a0, int a1, org.chromium.chrome.browser.tab.Tab a2, java.lang.Object a3) {}
    public java.lang.Object mTabModelSupplier;
}
