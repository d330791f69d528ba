// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelSelectorProfileSupplier (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tabmodel;

public class TabModelSelectorProfileSupplier extends org.chromium.base.supplier.ObservableSupplierImpl {
    public void removeObserver(java.lang.Object a0) {}
}
