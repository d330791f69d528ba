// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.tabwindow.TabWindowManagerImpl: hands each
// window its tab model selector, built by the selector factory.
package org.chromium.chrome.browser.app.tabwindow;

import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.app.tabmodel.ChromeNextTabPolicySupplier;
import org.chromium.chrome.browser.app.tabmodel.DefaultTabModelSelectorFactory;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.ui.modaldialog.ModalDialogManager;

import java.util.HashMap;

public class TabWindowManagerImpl {
    public final DefaultTabModelSelectorFactory mSelectorFactory;
    public final HashMap<ChromeTabbedActivity, TabModelSelectorBase> mSelectors = new HashMap<>();

    public TabWindowManagerImpl(DefaultTabModelSelectorFactory selectorFactory) {
        mSelectorFactory = selectorFactory;
    }

    public TabModelSelectorBase requestSelector(ChromeTabbedActivity activity,
            ModalDialogManager modalDialogManager, OneshotSupplier profileProviderSupplier,
            ChromeNextTabPolicySupplier nextTabPolicySupplier) {
        TabModelSelectorBase selector = mSelectorFactory.buildTabbedSelector(activity, modalDialogManager,
                profileProviderSupplier, activity, nextTabPolicySupplier);
        mSelectors.put(activity, selector);
        return selector;
    }

    public void onActivityDestroyed(ChromeTabbedActivity activity) {
        mSelectors.remove(activity);
    }
}
