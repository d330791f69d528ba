// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.top.ToolbarTablet (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.toolbar.top;

public class ToolbarTablet extends org.chromium.chrome.browser.toolbar.top.ToolbarLayout {
    public ToolbarTablet(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(org.chromium.chrome.browser.toolbar.LocationBarModel a0, org.chromium.chrome.browser.toolbar.ToolbarTabControllerImpl a1, org.chromium.chrome.browser.toolbar.menu_button.MenuButtonCoordinator a2, org.chromium.chrome.browser.toolbar.top.ToggleTabStackButtonCoordinator a3, org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda19 a4, org.chromium.chrome.browser.user_education.UserEducationHelper a5, org.chromium.base.supplier.ObservableSupplierImpl a6, org.chromium.chrome.browser.toolbar.ToolbarProgressBar a7, org.chromium.chrome.browser.toolbar.reload_button.ReloadButtonCoordinator a8, org.chromium.chrome.browser.toolbar.back_button.BackButtonCoordinator a9) {}
    public void onNativeLibraryReady() {}
    public void onThemeColorChanged(int a0, boolean a1) {}
    public void onTabOrModelChanged$1() {}
    public java.lang.Object mToolbarDataProvider;
    public java.lang.Object mMenuButtonCoordinator;
    public java.lang.Object mProgressBar;
    public org.chromium.chrome.browser.omnibox.LocationBarCoordinator mLocationBar;
    public void hideOptionalButton() {}
    public void onHomeButtonIsEnabledUpdate(boolean a0) {}
    public void runToolbarButtonsVisibilityAnimation(boolean a0) {}
    public void updateForwardButtonVisibility(boolean a0) {}
    public void updateBookmarkButton(boolean a0, boolean a1) {}
    public void updateOptionalButton$1(org.chromium.chrome.browser.toolbar.optional_button.ButtonDataImpl a0) {}
}
