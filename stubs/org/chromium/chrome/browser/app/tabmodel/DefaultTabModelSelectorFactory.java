// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.tabmodel.DefaultTabModelSelectorFactory:
// builds the tab model selector of a tabbed activity.
package org.chromium.chrome.browser.app.tabmodel;

import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorImpl;
import org.chromium.ui.modaldialog.ModalDialogManager;

public class DefaultTabModelSelectorFactory {
    public TabModelSelectorBase buildTabbedSelector(ChromeTabbedActivity activity,
            ModalDialogManager modalDialogManager, OneshotSupplier profileProviderSupplier,
            ChromeTabbedActivity tabCreatorManager, ChromeNextTabPolicySupplier nextTabPolicySupplier) {
        return new TabModelSelectorImpl(activity, modalDialogManager, profileProviderSupplier, tabCreatorManager,
                nextTabPolicySupplier, AsyncTabParamsManagerSingleton.INSTANCE, true, 0);
    }

    /** The selector of an activity that is not tabbed. */
    public TabModelSelectorBase buildTabbedSelector(org.chromium.chrome.browser.app.ChromeActivity activity,
            ModalDialogManager modalDialogManager, OneshotSupplier profileProviderSupplier,
            org.chromium.chrome.browser.app.ChromeActivity tabCreatorManager,
            org.chromium.chrome.browser.tabmodel.NextTabPolicy.NextTabPolicySupplier nextTabPolicySupplier) {
        return new TabModelSelectorImpl(activity, modalDialogManager, profileProviderSupplier, tabCreatorManager,
                nextTabPolicySupplier, AsyncTabParamsManagerSingleton.INSTANCE, true, 0);
    }
}
