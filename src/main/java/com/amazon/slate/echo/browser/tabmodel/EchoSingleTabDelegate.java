/*
 * Creates the Echo activity's single-tab delegate by passing every constructor argument unchanged
 * to SingleTabDelegate. It also keeps the profile provider supplier and the incognito flag in
 * public final fields, so they can be read after construction.
 */
package com.amazon.slate.echo.browser.tabmodel;

import com.amazon.slate.echo.SlateEchoActivity;
import com.amazon.slate.echo.SlateEchoActivityTabDelegateSupplier;
import com.amazon.slate.shell.browser.tabmodel.SingleTabDelegate;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.OneshotSupplier;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorSupplier;
import org.chromium.ui.base.WindowAndroid;

public final class EchoSingleTabDelegate extends SingleTabDelegate {
    /**
     * Holds the same supplier reference that the superclass receives; it is set once and never
     * reassigned.
     */
    public final OneshotSupplier mProfileProviderSupplier;
    public final boolean mIncognito;

    public EchoSingleTabDelegate(
            SlateEchoActivity activity,
            WindowAndroid windowAndroid,
            SlateEchoActivityTabDelegateSupplier activityTabProviderSupplier,
            OneshotSupplier profileProviderSupplier,
            boolean incognito,
            TabModelSelectorSupplier tabModelSelectorSupplier,
            ObservableSupplierImpl tabObserverRegistrarSupplier) {
        super(
                activity,
                windowAndroid,
                activityTabProviderSupplier,
                profileProviderSupplier,
                incognito,
                tabModelSelectorSupplier,
                tabObserverRegistrarSupplier);
        // Assigned after super() because Java runs the superclass constructor first; both fields
        // hold the values the superclass received.
        mProfileProviderSupplier = profileProviderSupplier;
        mIncognito = incognito;
    }

}
