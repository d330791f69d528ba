// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.appmenu.AppMenuPropertiesDelegateImpl: what
// the app menu holds for the current state of the browser.
package org.chromium.chrome.browser.app.appmenu;

import org.chromium.base.Callback;
import org.chromium.base.CallbackController;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.ui.appmenu.AppMenuPropertiesDelegate;

public class AppMenuPropertiesDelegateImpl implements AppMenuPropertiesDelegate {
    public Supplier mReadAloudControllerSupplier = () -> null;
    public CallbackController mCallbackController = new CallbackController();
    public Callback mReadAloudAppMenuResetter;
}
