// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.tabmodel.DefaultTabModelSelectorFactory (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.app.tabmodel;

public class DefaultTabModelSelectorFactory {
    public org.chromium.chrome.browser.tabmodel.TabModelSelectorBase buildTabbedSelector(org.chromium.chrome.browser.ChromeTabbedActivity a0, org.chromium.ui.modaldialog.ModalDialogManager a1, org.chromium.base.supplier.OneshotSupplier a2, org.chromium.chrome.browser.ChromeTabbedActivity a3, org.chromium.chrome.browser.app.tabmodel.ChromeNextTabPolicySupplier a4) {return null;}
}
