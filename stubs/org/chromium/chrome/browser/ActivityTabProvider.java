// Stand-in for the Chromium engine's org.chromium.chrome.browser.ActivityTabProvider (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser;

public class ActivityTabProvider extends org.chromium.base.supplier.ObservableSupplierImpl {
    public void addObserver(org.chromium.chrome.browser.tab.EmptyTabObserver a0, int a1) {}
}
