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

    /**
     * The selector of an activity that is not tabbed, with the window index it got (one window here: index
     * 0; a request for another index gets none).
     */
    public android.util.Pair<Integer, TabModelSelectorBase> requestSelector(
            org.chromium.chrome.browser.app.ChromeActivity activity, ModalDialogManager modalDialogManager,
            OneshotSupplier profileProviderSupplier, org.chromium.chrome.browser.app.ChromeActivity tabCreatorManager,
            org.chromium.chrome.browser.tabmodel.NextTabPolicy.NextTabPolicySupplier nextTabPolicySupplier,
            org.chromium.chrome.browser.tabmodel.MismatchedIndicesHandler mismatchedIndicesHandler, int index) {
        // Chromium's manager gives a window another free index when the requested one is taken and
        // returns null only when no index is free; this stub grants index 0 alone and never calls
        // the mismatched-indices handler.
        if (index != 0) {
            return null;
        }
        TabModelSelectorBase selector = mSelectorFactory.buildTabbedSelector(activity, modalDialogManager,
                profileProviderSupplier, tabCreatorManager, nextTabPolicySupplier);
        return android.util.Pair.create(index, selector);
    }

    public void onActivityDestroyed(ChromeTabbedActivity activity) {
        mSelectors.remove(activity);
    }
}
