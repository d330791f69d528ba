/*
 * Tab model selector factory whose tabbed selector is always a SlateTabModelSelectorBase, built
 * from the same arguments plus the shared AsyncTabParamsManagerSingleton instance.
 * EchoTabModelOrchestrator.loadState restores search states only when the selector is a
 * SlateTabModelSelectorBase, so this factory is what lets that restore run.
 */
package com.amazon.slate.echo;

import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.app.tabmodel.AsyncTabParamsManagerSingleton;
import org.chromium.chrome.browser.app.tabmodel.DefaultTabModelSelectorFactory;
import org.chromium.chrome.browser.tabmodel.NextTabPolicy;
import org.chromium.chrome.browser.tabmodel.SlateTabModelSelectorBase;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.ui.modaldialog.ModalDialogManager;

public final class EchoSlateApplication$EchoTabModelSelectorFactory extends DefaultTabModelSelectorFactory {
    /**
     * Every argument passes through unchanged.
     */
    @Override
    public final TabModelSelectorBase buildTabbedSelector(
            ChromeActivity activity,
            ModalDialogManager modalDialogManager,
            OneshotSupplier profileProviderSupplier,
            ChromeActivity tabCreatorManager,
            NextTabPolicy.NextTabPolicySupplier nextTabPolicySupplier) {
        return new SlateTabModelSelectorBase(
                activity,
                modalDialogManager,
                profileProviderSupplier,
                tabCreatorManager,
                nextTabPolicySupplier,
                AsyncTabParamsManagerSingleton.INSTANCE);
    }
}
