/*
 * Looks up a tab group model filter from the selector's filter provider each time get is called,
 * not at construction. Index 0 passes false and any other index passes true. The selector uses 0
 * for its regular model's remover and 1 for its incognito model's remover.
 */
package org.chromium.chrome.browser.tabmodel;

import org.chromium.base.supplier.Supplier;

public final class TabGroupModelFilterSupplier implements Supplier {
    public final int index;
    public final SlateTabletTabModelSelector selector;

    public TabGroupModelFilterSupplier(SlateTabletTabModelSelector slateTabletTabModelSelector, int i) {
        this.index = i;
        this.selector = slateTabletTabModelSelector;
    }

    @Override // org.chromium.base.supplier.Supplier
    public final Object get() {
        switch (this.index) {
            case 0:
                return this.selector.mTabGroupModelFilterProvider.getTabGroupModelFilter(
                        false);
            default:
                return this.selector.mTabGroupModelFilterProvider.getTabGroupModelFilter(true);
        }
    }
}
