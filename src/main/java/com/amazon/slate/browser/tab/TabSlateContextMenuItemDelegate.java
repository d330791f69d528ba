/*
 * Builds the context-menu item delegate for a tab by passing every constructor argument unchanged
 * to the base delegate. Its only change to the base behaviour is to hide incognito options while
 * parent monitoring is enabled.
 */
package com.amazon.slate.browser.tab;

import android.app.Activity;

import com.amazon.slate.parentmonitoring.ParentMonitoringService$InstanceHolder;

import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.tab.TabContextMenuItemDelegate;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;

public final class TabSlateContextMenuItemDelegate extends TabContextMenuItemDelegate {

    @Override
    public final boolean isIncognitoSupported() {
        // The flag is read from the shared service instance on every call. A change to parent
        // monitoring therefore applies the next time the menu asks.
        return !ParentMonitoringService$InstanceHolder.INSTANCE.mParentMonitoringEnabled;
    }

    public TabSlateContextMenuItemDelegate(
            Activity activity,
            TabImpl tab,
            TabModelSelectorBase tabModelSelector,
            Supplier bookmarkBridgeSupplier,
            Runnable hideContextMenuRunnable,
            Supplier ephemeralTlabCoordinatorSupplier,
            Supplier isCustomTabModeSupplier) {
        super(
                activity,
                tab,
                tabModelSelector,
                bookmarkBridgeSupplier,
                hideContextMenuRunnable,
                ephemeralTlabCoordinatorSupplier,
                isCustomTabModeSupplier);
    }
}
