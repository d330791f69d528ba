/*
 * Decides, each time the overflow menu is prepared, which items are shown, enabled and titled,
 * based on whether the tab switcher is open, whether the device counts as a tablet, and the active
 * tab's state and URL. prepareMenu stores the reload item in mReloadMenuItem so that
 * loadingStateChanged can later switch its icon level and title between reload and stop. Some
 * items are set more than once in prepareMenu, and the last assignment in the method is the one
 * that holds.
 */
package com.amazon.slate;

import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;

import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.readinglist.ReadinglistHelper;

import javax.annotation.Nonnull;

import org.chromium.base.ApiCompatibilityUtils;
import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.appmenu.AppMenuPropertiesDelegate;
import org.chromium.chrome.browser.share.ShareHelper;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.components.dom_distiller.core.DomDistillerUrlUtils;

public class CompositedSlateAppMenuPropertiesDelegate extends AppMenuPropertiesDelegate {
    /**
     * Icon levels chosen by loadingStateChanged: RELOAD while the page is idle, STOP_LOADING while
     * it loads.
     */
    private static final int RELOAD_BUTTON_LEVEL_RELOAD = 0;
    private static final int RELOAD_BUTTON_LEVEL_STOP_LOADING = 1;

    public CompositedSlateAppMenuPropertiesDelegate(ChromeActivity parent) {
        super(parent);
    }

    @Override
    public void prepareMenu(@Nonnull Menu menu) {
        // activeTab may be null, so each tab-dependent flag below tests it first and evaluates to
        // false when there is no tab.
        boolean isTabSwitcherVisible = mActivity.isInOverviewMode();
        boolean isTablet = isTablet();
        Tab activeTab = mActivity.getActivityTab();

        // Start with the whole overflow group visible; individual items are then hidden below.
        menu.setGroupVisible(R.id.overflow_menu, true);

        // Configure "Navigation Menu" sub-menu.
        menu.findItem(R.id.navigation_menu_parent_id).setVisible(!isTabSwitcherVisible);
        // Navigation items are configured only when the sub-menu is shown, so mReloadMenuItem
        // keeps its previous value while the tab switcher is open.
        if (!isTabSwitcherVisible) {
            Menu navigateMenu = menu.findItem(R.id.navigation_menu_parent_id).getSubMenu();
            navigateMenu.findItem(R.id.navigate_back_menu_id).setEnabled(isTablet
                    && activeTab != null && activeTab.canGoBack());
            navigateMenu.findItem(R.id.navigate_forward_menu_id).setEnabled(
                    activeTab != null && activeTab.canGoForward());

            // Stored for loadingStateChanged, which updates this item as the page starts and stops
            // loading.
            mReloadMenuItem = navigateMenu.findItem(R.id.reload_menu_id);
            mReloadMenuItem.setEnabled(!isTablet);
            // On tablets reload stays disabled and its icon is not replaced; otherwise the
            // stop/reload icon is set first, so that the level applied by loadingStateChanged
            // lands on that icon.
            if (!isTablet && activeTab != null) {
                mReloadMenuItem.setIcon(R.drawable.icon_menu_reload_stop);
                loadingStateChanged(activeTab.isLoading());
            }

            // Home, like reload, is enabled only on non-tablets.
            navigateMenu.findItem(R.id.home_menu_id).setEnabled(!isTablet);
        }

        // Configure menu items that can appear in multiple places.
        // Private browsing (both start and end).
        // Fullscreen (both start and end).
        boolean isIncognito = activeTab != null && activeTab.isIncognito();
        menu.findItem(R.id.start_private_browsing_menu_id).setVisible(!isIncognito);
        menu.findItem(R.id.end_private_browsing_menu_id).setVisible(isIncognito);

        // Slate has no fullscreen menu options.
        menu.findItem(R.id.enter_fullscreen_menu_id).setVisible(false);
        menu.findItem(R.id.exit_fullscreen_menu_id).setVisible(false);

        // Hide the New Tab item on tablets.
        menu.findItem(R.id.new_tab_menu_id).setVisible(!isTablet);

        // History and downloads appear only on non-tablets outside the tab switcher.
        menu.findItem(R.id.history_menu_id).setVisible(!isTablet && !isTabSwitcherVisible);
        menu.findItem(R.id.downloads_menu_id).setVisible(!isTablet && !isTabSwitcherVisible);

        // Close-all appears only in the tab switcher and never for an incognito tab.
        menu.findItem(R.id.close_all_tabs_menu_id).setVisible(isTabSwitcherVisible && !isIncognito);

        // Visibility of the bookmark items depends on the page type.
        boolean isInternalPage = activeTab != null
                && SlateUrlUtilities.isHiddenInternalUri(activeTab.getUrl().getSpec());
        boolean isDestilledPage = activeTab != null
                && DomDistillerUrlUtils.isDistilledPage(activeTab.getUrl().getSpec());
        boolean isReadinglistPage = activeTab != null
                && SlateUrlUtilities.isReadinglistUrl(activeTab.getUrl().getSpec());

        // Example: a normal page whose tab has bookmark id -1, outside the switcher, shows add and
        // hides remove; any other id flips the two. Both stay hidden on internal, distilled and
        // reading-list pages, and when there is no tab.
        menu.findItem(R.id.add_bookmark_menu_id).setVisible(!isTabSwitcherVisible
                && activeTab != null
                && activeTab.getBookmarkId() == -1L
                && !isInternalPage
                && !isDestilledPage
                && !isReadinglistPage);
        menu.findItem(R.id.remove_bookmark_menu_id).setVisible(!isTabSwitcherVisible
                && activeTab != null
                && activeTab.getBookmarkId() != -1L
                && !isInternalPage
                && !isDestilledPage
                && !isReadinglistPage);

        boolean isPageSavableToReadinglist = activeTab != null
                && ReadinglistHelper.getInstance().isReadinglistEligibleUrl(activeTab.getUrl().getSpec());

        menu.findItem(R.id.save_to_reading_list_menu_id).setVisible(
                !isTabSwitcherVisible && isPageSavableToReadinglist);

        menu.findItem(R.id.print).setVisible(!isTabSwitcherVisible
                && ApiCompatibilityUtils.isPrintingSupported());


        // Reader mode preferences follow only the distilled-page check, so they can show even in
        // the tab switcher.
        menu.findItem(R.id.reader_mode_preferences_id).setVisible(isDestilledPage);

        // Configure "Private Browsing" multi-item
        // Show "Start" for non-incognito tabs unless parent monitoring is enabled, and "End"
        // for incognito tabs.
        isIncognito = activeTab != null && activeTab.isIncognito();
        // Final private browsing visibility, replacing the values set above: start is hidden in
        // incognito or while parent monitoring is on, and end shows only in incognito.
        boolean parentMonitoringEnabled =
                SlateServices.getParentMonitoringService().isParentMonitoringEnabled();
        menu.findItem(R.id.start_private_browsing_menu_id).setVisible(
                !isIncognito && !parentMonitoringEnabled);
        menu.findItem(R.id.end_private_browsing_menu_id).setVisible(isIncognito);

        menu.findItem(R.id.request_desktop_site_menu_id)
                .setVisible(!isDestilledPage && !isReadinglistPage);

        // Share is always hidden for chrome:// URLs.
        boolean isChromeScheme = (activeTab == null)
                ? false : activeTab.getUrl().getSpec().startsWith("chrome://");

        // In the tab switcher or on chrome:// pages, hide the page-specific items.
        if (isTabSwitcherVisible || isChromeScheme) {
            menu.findItem(R.id.request_desktop_site_menu_id).setVisible(false);
            menu.findItem(R.id.share_menu_parent_id).setVisible(false);
            menu.findItem(R.id.find_in_page_menu_id).setVisible(false);
        } else {
            // Direct share is configured only when the page-specific items stay visible.
            configureDirectShareMenuItem(menu.findItem(R.id.direct_share_menu_id));
            // "request desktop site" button
            Resources resources = mActivity.getResources();
            // The title offers the opposite of the tab's current user agent: the mobile site when
            // it already uses desktop, the desktop site otherwise, including when there is no tab.
            menu.findItem(R.id.request_desktop_site_menu_id).setTitle(
                    (activeTab != null && activeTab.getUseDesktopUserAgent())
                        ? resources.getString(R.string.request_mobile_site) :
                            resources.getString(R.string.request_desktop_site));

        }
    }

    @Override
    public void loadingStateChanged(boolean isLoading) {
        // mReloadMenuItem is null until prepareMenu has run outside the tab switcher, so earlier
        // loading callbacks do nothing.
        if (mReloadMenuItem != null) {
            mReloadMenuItem.getIcon().setLevel(
                    isLoading ?  RELOAD_BUTTON_LEVEL_STOP_LOADING : RELOAD_BUTTON_LEVEL_RELOAD);
            mReloadMenuItem.setTitle(isLoading ? R.string.toolbar_stop : R.string.toolbar_reload);
        }
    }

    /**
     * SlateDeviceFormFactor caches its first answer in a static field, so this value does not
     * change later in the process.
     */
    @VisibleForTesting
    boolean isTablet() {
        return SlateDeviceFormFactor.isTablet(mActivity);
    }

    @VisibleForTesting
    void configureDirectShareMenuItem(MenuItem shareMenuItem) {
        // Passes this delegate's activity along with the item to ShareHelper.
        ShareHelper.configureDirectShareMenuItem(mActivity, shareMenuItem);
    }
}
