// Stand-in for the Chromium engine's org.chromium.chrome.browser.fullscreen.BrowserControlsManagerSupplier: holds
// the activity's BrowserControlsManager.
package org.chromium.chrome.browser.fullscreen;

import org.chromium.base.supplier.ObservableSupplierImpl;

public class BrowserControlsManagerSupplier extends ObservableSupplierImpl<BrowserControlsManager> {
    public boolean hasValue() {
        return get() != null;
    }

    public void destroy() {
        mObservers.clear();
    }
}
