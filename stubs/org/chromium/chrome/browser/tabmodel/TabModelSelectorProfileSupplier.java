// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabModelSelectorProfileSupplier: the
// profile of the current tab model, following the selector's model changes.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.base.Callback;
import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.chrome.browser.profiles.Profile;

public class TabModelSelectorProfileSupplier extends ObservableSupplierImpl<Profile> {
    public TabModelSelector mSelector;
    public final Callback<TabModel> mModelObserver = model -> set(model == null ? null : model.getProfile());

    public TabModelSelectorProfileSupplier(ObservableSupplier<? extends TabModelSelector> selectorSupplier) {
        selectorSupplier.addObserver(selector -> {
            mSelector = selector;
            // Follows model changes of a TabModelSelectorBase only, unlike the engine's, which
            // follows any selector's current model.
            if (selector instanceof TabModelSelectorBase) {
                ((TabModelSelectorBase) selector).mTabModelSupplier.addObserver(mModelObserver);
            }
        });
    }
}
