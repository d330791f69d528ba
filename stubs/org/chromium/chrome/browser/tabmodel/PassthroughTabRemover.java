// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.PassthroughTabRemover: closes tabs
// straight through the model of the group filter it is given.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.base.supplier.Supplier;

public class PassthroughTabRemover implements TabRemover {
    public final Supplier mTabGroupModelFilterSupplier;

    public PassthroughTabRemover(Supplier tabGroupModelFilterSupplier) {
        mTabGroupModelFilterSupplier = tabGroupModelFilterSupplier;
    }

    @Override
    public void closeTabs(TabClosureParams params, boolean allowDialog) {
        TabGroupModelFilter filter = (TabGroupModelFilter) mTabGroupModelFilterSupplier.get();
        if (filter != null) {
            filter.getTabModel().closeTabs(params);
        }
    }
}
