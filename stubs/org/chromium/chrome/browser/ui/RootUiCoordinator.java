// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.RootUiCoordinator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.ui;

public class RootUiCoordinator {
    public java.lang.Object mTabObscuringHandlerSupplier;
    public java.lang.Object mToolbarManager;
}
