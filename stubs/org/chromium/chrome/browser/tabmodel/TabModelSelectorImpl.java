// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelSelectorImpl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tabmodel;

public class TabModelSelectorImpl extends org.chromium.chrome.browser.tabmodel.TabModelSelectorBase {
    public TabModelSelectorImpl() {}
    public boolean isIncognitoSelected() {return false;}
    public void cacheTabBitmap(recovery a0) {}
    public void destroy() {}
    public void initialize(org.chromium.chrome.browser.tabmodel.TabModelImpl a0, org.chromium.chrome.browser.tabmodel.IncognitoTabModelImpl a1, org.chromium.chrome.browser.tabmodel.TabUngrouperFactory a2) {}
    public void onNativeLibraryReady(org.chromium.chrome.browser.tab_ui.TabContentManager a0) {}
    public void addObserver(java.lang.Object a0) {}
    public java.lang.Object nextTabPolicySupplier;
    public org.chromium.chrome.browser.tab_ui.TabContentManager mTabContentManager;
    public org.chromium.chrome.browser.tabmodel.TabModelOrderControllerImpl mOrderController;
    public java.lang.Object mNextTabPolicySupplier;
    public java.lang.Object mActivityType;
    public java.lang.Object mTabGroupModelFilterProvider;
    public TabModelSelectorImpl(org.chromium.chrome.browser.ChromeTabbedActivity a0, org.chromium.ui.modaldialog.ModalDialogManager a1, org.chromium.base.supplier.OneshotSupplier a2, org.chromium.chrome.browser.ChromeTabbedActivity a3, java.lang.Object a4, org.chromium.chrome.browser.tabmodel.AsyncTabParamsManagerImpl a5, boolean a6, int a7) {}
    public java.lang.Object recovery;
}
