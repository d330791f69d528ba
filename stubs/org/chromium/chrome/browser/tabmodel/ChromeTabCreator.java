// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.ChromeTabCreator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tabmodel;

public class ChromeTabCreator extends org.chromium.chrome.browser.tabmodel.TabCreator {
    public ChromeTabCreator() {}
    public org.chromium.chrome.browser.tab.Tab launchUrl(java.lang.Object a0, java.lang.String a1) {return null;}
    public void createNewTab(java.lang.Object a0, int a1, java.lang.Object a2, java.lang.Object a3) {}
    public java.lang.Object createNewTab(org.chromium.content_public.browser.LoadUrlParams a0, java.lang.String a1, int a2, org.chromium.chrome.browser.tab.Tab a3, int a4, android.content.Intent a5, boolean a6) {return null;}
    public org.chromium.chrome.browser.tabmodel.SlateTabModelImpl mTabModel;
    public org.chromium.chrome.browser.tabmodel.TabModelOrderControllerImpl mOrderController;
    public ChromeTabCreator(org.chromium.chrome.browser.ChromeTabbedActivity a0, org.chromium.ui.base.WindowAndroid a1, java.lang.Object a2, org.chromium.base.supplier.OneshotSupplier a3, boolean a4, java.lang.Object a5, org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier a6, org.chromium.base.supplier.ObservableSupplierImpl a7) {}
    public void attachObservers(org.chromium.chrome.browser.tab.Tab a0) {}
}
