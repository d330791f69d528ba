// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelImpl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tabmodel;

public class TabModelImpl implements org.chromium.chrome.browser.tabmodel.TabModel {
    public TabModelImpl() {}
    public void destroy() {}
    public void addObserver(java.lang.Object a0) {}
    public java.lang.Object getTabAt(int a0) {return null;}
    public java.lang.Object getTabCreator() {return null;}
    public boolean closeTabs(java.lang.Object a0) {return false;}
    public org.chromium.chrome.browser.profiles.Profile mProfile;
    public java.util.ArrayList mTabs;
    public java.lang.Object nextTabPolicySupplier;
    public TabModelImpl(org.chromium.chrome.browser.profiles.Profile a0, int a1, org.chromium.chrome.browser.tabmodel.TabCreator a2, org.chromium.chrome.browser.tabmodel.TabCreator a3, org.chromium.chrome.browser.tabmodel.TabModelOrderControllerImpl a4, org.chromium.chrome.browser.tab_ui.TabContentManager a5, java.lang.Object a6, org.chromium.chrome.browser.tabmodel.AsyncTabParamsManagerImpl a7, org.chromium.chrome.browser.tabmodel.TabModelSelectorBase a8, org.chromium.chrome.browser.tabmodel.TabRemover a9, boolean a10, boolean a11) {}
}
