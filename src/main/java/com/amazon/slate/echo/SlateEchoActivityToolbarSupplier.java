/*
 * Supplier that reads one field of target each time get is called, chosen by classId. Id 0 casts
 * target to RootUiCoordinator and returns its top UI theme color provider; any other id casts it
 * to ToolbarManager and returns its toolbar. A target of the wrong type fails with a
 * ClassCastException when get runs.
 */
package com.amazon.slate.echo;

import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.toolbar.ToolbarManager;
import org.chromium.chrome.browser.ui.RootUiCoordinator;

public final class SlateEchoActivityToolbarSupplier implements Supplier {
    public final int classId;
    public final Object target;

    public SlateEchoActivityToolbarSupplier(int _classId, Object _target) {
        this.classId = _classId;
        this.target = _target;
    }

    @Override
    public final Object get() {
        switch (classId) {
            case 0:
                return ((RootUiCoordinator) target).mTopUiThemeColorProvider;
            default:
                return ((ToolbarManager) target).mToolbar;
        }
    }
}
