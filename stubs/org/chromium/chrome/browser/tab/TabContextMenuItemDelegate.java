// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.TabContextMenuItemDelegate (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tab;

public class TabContextMenuItemDelegate {
    public TabContextMenuItemDelegate() {}
    public TabContextMenuItemDelegate(android.app.Activity a0, org.chromium.chrome.browser.tab.TabImpl a1, org.chromium.chrome.browser.tabmodel.TabModelSelectorBase a2, org.chromium.base.supplier.Supplier a3, java.lang.Runnable a4, org.chromium.base.supplier.Supplier a5, org.chromium.base.supplier.Supplier a6) {}
    public boolean isIncognitoSupported() {return false;}
}
