/*
 * Status-area coordinator of the location bar that forwards all of its construction to
 * StatusCoordinator.
 */
package com.amazon.slate.echo.browser.omnibox;

import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.browser_controls.BrowserStateBrowserControlsVisibilityDelegate;
import org.chromium.chrome.browser.omnibox.LocationBarDataProvider;
import org.chromium.chrome.browser.omnibox.status.StatusCoordinator;
import org.chromium.chrome.browser.omnibox.status.StatusCoordinator$PageInfoAction;
import org.chromium.chrome.browser.omnibox.status.StatusView;
import org.chromium.ui.base.WindowAndroid;

public final class EchoStatusCoordinator extends StatusCoordinator {

    /**
     * Passes every argument to StatusCoordinator in the received order and adds no state or
     * behavior of its own.
     */
    public EchoStatusCoordinator(
            boolean isTablet,
            StatusView statusView,
            LocationBarDataProvider locationBarDataProvider,
            OneshotSupplierImpl pageInfoControllerSupplier,
            ObservableSupplier isIncognitoSupplier,
            WindowAndroid windowAndroid,
            StatusCoordinator$PageInfoAction pageInfoAction,
            Supplier windowSupplier,
            BrowserStateBrowserControlsVisibilityDelegate
                    browserStateBrowserControlsVisibilityDelegate) {
        super(
            isTablet,
             statusView,
            locationBarDataProvider,
            pageInfoControllerSupplier,
            isIncognitoSupplier,
            windowAndroid,
            pageInfoAction,
            windowSupplier,
            browserStateBrowserControlsVisibilityDelegate);
    }
}
