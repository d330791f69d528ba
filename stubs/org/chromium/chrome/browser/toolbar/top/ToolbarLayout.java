// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.top.ToolbarLayout: the toolbar's
// view; the manager tells it of the tab's state and it shows the buttons for it.
package org.chromium.chrome.browser.toolbar.top;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.chrome.browser.omnibox.LocationBarCoordinator;
import org.chromium.chrome.browser.toolbar.LocationBarModel;
import org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda19;
import org.chromium.chrome.browser.toolbar.ToolbarProgressBar;
import org.chromium.chrome.browser.toolbar.ToolbarTabControllerImpl;
import org.chromium.chrome.browser.toolbar.back_button.BackButtonCoordinator;
import org.chromium.chrome.browser.toolbar.menu_button.MenuButtonCoordinator;
import org.chromium.chrome.browser.toolbar.optional_button.ButtonDataImpl;
import org.chromium.chrome.browser.toolbar.reload_button.ReloadButtonCoordinator;
import org.chromium.chrome.browser.user_education.UserEducationHelper;

public class ToolbarLayout extends FrameLayout {
    /** Until the manager hands it the real one, the toolbar reads an empty model (no tab). */
    public LocationBarModel mToolbarDataProvider = new LocationBarModel();
    public ToolbarTabControllerImpl mToolbarTabController;
    public MenuButtonCoordinator mMenuButtonCoordinator;
    public ToggleTabStackButtonCoordinator mTabSwitcherButtonCoordinator;
    public ToolbarProgressBar mProgressBar;
    public LocationBarCoordinator mLocationBar;
    public ReloadButtonCoordinator mReloadButtonCoordinator;
    public BackButtonCoordinator mBackButtonCoordinator;
    public boolean mNativeLibraryReady;

    public ToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(LocationBarModel toolbarDataProvider, ToolbarTabControllerImpl tabController,
            MenuButtonCoordinator menuButtonCoordinator, ToggleTabStackButtonCoordinator tabSwitcherButtonCoordinator,
            ToolbarManager$$ExternalSyntheticLambda19 historyDelegate, UserEducationHelper userEducationHelper,
            ObservableSupplierImpl edgeToEdgeSupplier, ToolbarProgressBar progressBar,
            ReloadButtonCoordinator reloadButtonCoordinator, BackButtonCoordinator backButtonCoordinator) {
        mToolbarDataProvider = toolbarDataProvider;
        mToolbarTabController = tabController;
        mMenuButtonCoordinator = menuButtonCoordinator;
        mTabSwitcherButtonCoordinator = tabSwitcherButtonCoordinator;
        mProgressBar = progressBar;
        mReloadButtonCoordinator = reloadButtonCoordinator;
        mBackButtonCoordinator = backButtonCoordinator;
    }

    /** The older engine's: the toolbar's location bar. */
    public LocationBarCoordinator getLocationBar() {
        return mLocationBar;
    }

    public void setLocationBarCoordinator(LocationBarCoordinator locationBar) {
        mLocationBar = locationBar;
    }

    public void onNativeLibraryReady() {
        mNativeLibraryReady = true;
    }

    public void onThemeColorChanged(int color, boolean shouldAnimate) {}

    public void onTabOrModelChanged$1() {}

    public void onUrlFocusChange(boolean hasFocus) {}

    public void updateBackButtonVisibility(boolean canGoBack) {
        if (mBackButtonCoordinator != null) {
            mBackButtonCoordinator.setEnabled(canGoBack);
        }
    }

    public void updateForwardButtonVisibility(boolean canGoForward) {}

    public void updateReloadButtonVisibility(boolean isReloading) {}

    public void updateBookmarkButton(boolean isBookmarked, boolean editingAllowed) {}

    public void onHomeButtonIsEnabledUpdate(boolean homeButtonEnabled) {}

    public void runToolbarButtonsVisibilityAnimation(boolean show) {}

    public void hideOptionalButton() {}

    public void updateOptionalButton$1(ButtonDataImpl buttonData) {}

    public void setProgress(float progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    /** The height of the tab strip over the toolbar, from resources (none here). */
    public int getTabStripHeightFromResource() {
        // Fixed at 0 whatever the resources hold, while Chromium's toolbar reads the tab strip
        // height dimension.
        return 0;
    }

    /** Shows the buttons the toolbar's state calls for. */
    public void updateButtonVisibility() {}

    public void onTintChanged(android.content.res.ColorStateList tint, android.content.res.ColorStateList activityFocusTint,
            int brandedColorScheme) {}

    public void destroy() {}
}
