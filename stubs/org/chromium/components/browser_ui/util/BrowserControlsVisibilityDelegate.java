// Stand-in for the Chromium engine's org.chromium.components.browser_ui.util.BrowserControlsVisibilityDelegate:
// supplies the browser controls' state (a BrowserControlsState value) and tells its observers of changes.
package org.chromium.components.browser_ui.util;

import org.chromium.base.supplier.ObservableSupplierImpl;

public class BrowserControlsVisibilityDelegate extends ObservableSupplierImpl<Integer> {
    public BrowserControlsVisibilityDelegate(int initialValue) {
        super(initialValue);
    }
}
