/*
 * Reads one field from the target object when get() runs, chosen by classId. Id 0 returns a
 * TabbedRootUiCoordinator's bottom sheet controller, and any other id returns a ToolbarManager's
 * toolbar. The target's type must match the id.
 */
package com.amazon.slate;

import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.tabbed_mode.TabbedRootUiCoordinator;
import org.chromium.chrome.browser.toolbar.ToolbarManager;

public final class SlateActivityValueSupplier implements Supplier {
    public final int classId;
    public final Object target;

    public SlateActivityValueSupplier(int classId, Object target) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final Object get() {
        switch (this.classId) {
            // The field is read on every call, so a value assigned later is still returned.
            case 0:
                return ((TabbedRootUiCoordinator) this.target).mBottomSheetController;
            default:
                return ((ToolbarManager) this.target).mToolbar;
        }
    }
}
