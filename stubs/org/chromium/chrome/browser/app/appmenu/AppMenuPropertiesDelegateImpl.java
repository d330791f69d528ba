// Stand-in for the Chromium engine's org.chromium.chrome.browser.app.appmenu.AppMenuPropertiesDelegateImpl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.app.appmenu;

public class AppMenuPropertiesDelegateImpl implements org.chromium.chrome.browser.ui.appmenu.AppMenuPropertiesDelegate {
    public java.util.function.Supplier mReadAloudControllerSupplier;
    public org.chromium.base.CallbackController mCallbackController;
    public java.lang.Object mReadAloudAppMenuResetter;
}
