// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.PaneManagerImpl: gives out the hub's
// panes by id, making each from its registered supplier.
package org.chromium.chrome.browser.hub;

import org.chromium.base.supplier.Supplier;

public class PaneManager {
    public final PaneListBuilder mPaneListBuilder;

    public PaneManager(PaneListBuilder builder) {
        mPaneListBuilder = builder;
    }

    public Pane getPaneForId(int paneId) {
        Supplier supplier = mPaneListBuilder.mPanes.get(paneId);
        return supplier == null ? null : (Pane) supplier.get();
    }
}
