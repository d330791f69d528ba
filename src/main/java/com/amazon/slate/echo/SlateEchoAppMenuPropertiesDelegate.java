/*
 * App menu properties delegate for the Echo activity. It passes every constructor argument
 * unchanged to AppMenuPropertiesDelegateImpl and overrides prepareMenu with an empty body, so menu
 * preparation adds or changes nothing. All other menu behavior is inherited.
 */
package com.amazon.slate.echo;

import android.view.Menu;
import android.view.View;

import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.app.appmenu.AppMenuPropertiesDelegateImpl;
import org.chromium.chrome.browser.multiwindow.MultiWindowModeStateDispatcherImpl;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.chrome.browser.toolbar.ToolbarManager;
import org.chromium.chrome.browser.ui.appmenu.AppMenuHandlerImpl;

/**
 * Declared final, so no further subclass can override the empty prepareMenu.
 */
public final class SlateEchoAppMenuPropertiesDelegate extends AppMenuPropertiesDelegateImpl {
    /**
     * Arguments are forwarded in the same order, and this class keeps none of them itself.
     */
    public SlateEchoAppMenuPropertiesDelegate(ChromeActivity activity, ActivityTabProvider activityTabProvider, MultiWindowModeStateDispatcherImpl multiWindowModeStateDispatcherImpl, TabModelSelectorBase tabModelSelectorBase, ToolbarManager toolbarManager, View view, OneshotSupplier oneshotSupplier, ObservableSupplier observableSupplier, Supplier supplier) {
        super(activity, activityTabProvider, multiWindowModeStateDispatcherImpl, tabModelSelectorBase, toolbarManager, view, oneshotSupplier, observableSupplier, supplier);
    }

    // The Echo menu shows no items.
    @Override
    public final void prepareMenu(Menu menu, AppMenuHandlerImpl appMenuHandlerImpl) {
    }
}
