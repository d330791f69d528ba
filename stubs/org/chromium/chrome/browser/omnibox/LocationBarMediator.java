// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.LocationBarMediator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.omnibox;

public class LocationBarMediator {
    public LocationBarMediator() {}
    public void loadUrlFromVoice(java.lang.String a0) {}
    public void destroy() {}
    public boolean onKey(android.view.View a0, int a1, android.view.KeyEvent a2) {return false;}
    public void onFinishNativeInitialization() {}
    public void setUrl(java.lang.Object a0, java.lang.Object a1) {}
    public void onUrlFocusChange(boolean a0) {}
    public void updateButtonVisibility() {}
    public void setUrlBarFocus(java.lang.Object a0, int a1, boolean a2) {}
    public void deleteButtonClicked(android.view.View a0) {}
    public boolean mUrlHasFocus;
    public java.lang.Object mLocationBarDataProvider;
    public java.lang.Object mUrlCoordinator;
    public boolean mNativeInitialized;
    public java.lang.Object mAutocompleteCoordinator;
    public java.lang.Object mStatusCoordinator;
    public java.lang.Object fragmentManager;
    public LocationBarMediator(android.content.Context a0, org.chromium.chrome.browser.omnibox.LocationBarLayout a1, org.chromium.chrome.browser.omnibox.LocationBarDataProvider a2, org.chromium.chrome.browser.omnibox.LocationBarEmbedderUiOverrides a3, org.chromium.base.supplier.ObservableSupplier a4, org.chromium.chrome.browser.omnibox.OverrideUrlLoadingDelegate a5, org.chromium.chrome.browser.locale.LocaleManager a6, org.chromium.base.supplier.OneshotSupplierImpl a7, org.chromium.chrome.browser.omnibox.BackKeyBehaviorDelegate a8, org.chromium.ui.base.WindowAndroid a9, boolean a10, org.chromium.chrome.browser.lens.LensController a11, org.chromium.chrome.browser.omnibox.LocationBarMediator$SaveOfflineButtonState a12, org.chromium.chrome.browser.omnibox.LocationBarMediator$OmniboxUma a13, java.util.function.BooleanSupplier a14, org.chromium.chrome.browser.omnibox.OmniboxSuggestionsDropdownEmbedderImpl a15, org.chromium.base.supplier.ObservableSupplier a16, org.chromium.chrome.browser.browser_controls.BrowserControlsStateProvider a17, org.chromium.chrome.browser.omnibox.LocationBarCoordinator$OfflineDownloader a18) {}
    public void setUrlBarText(org.chromium.chrome.browser.omnibox.UrlBarData a0, int a1, int a2) {}
    public void onPrimaryColorChanged() {}
    public boolean shouldShowSaveOfflineButton() {return false;}
    public void micButtonClicked() {}
}
