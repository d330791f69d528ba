// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.status.StatusCoordinator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.omnibox.status;

public class StatusCoordinator {
    public StatusCoordinator() {}
    public void onClick(android.view.View a0) {}
    public void onIncognitoStateChanged() {}
    public void updateSecurityIcon$1() {}
    public void updateVerboseStatusVisibility() {}
    public org.chromium.chrome.browser.omnibox.status.StatusView mStatusView;
    public org.chromium.chrome.browser.omnibox.status.StatusMediator mMediator;
    public java.lang.Object mLocationBarDataProvider;
    public java.lang.Object mModel;
    public StatusCoordinator(boolean a0, org.chromium.chrome.browser.omnibox.status.StatusView a1, org.chromium.chrome.browser.omnibox.LocationBarDataProvider a2, org.chromium.base.supplier.OneshotSupplierImpl a3, org.chromium.base.supplier.ObservableSupplier a4, org.chromium.ui.base.WindowAndroid a5, org.chromium.chrome.browser.omnibox.status.StatusCoordinator$PageInfoAction a6, org.chromium.base.supplier.Supplier a7, org.chromium.chrome.browser.browser_controls.BrowserStateBrowserControlsVisibilityDelegate a8) {}
}
