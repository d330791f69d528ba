/*
 * Adjusts the custom-tab app menu: the constructor forwards every argument to
 * CustomTabAppMenuPropertiesDelegate, and the overrides swap in a dedicated menu layout and drop
 * the footer. After the base prepareMenu has run, the override enables Back from the tab's history
 * and hides a fixed set of items: offline page, home screen, web app, open in browser, price
 * tracking and price insights. The bookmark item's state comes from the bookmark model supplier,
 * so it only changes once that model is available.
 */
package com.amazon.slate.echo.customtabs;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import gen.base_module.R;

import java.util.List;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.browserservices.ui.controller.Verifier;
import org.chromium.chrome.browser.customtabs.BaseCustomTabActivity;
import org.chromium.chrome.browser.customtabs.CustomTabAppMenuPropertiesDelegate;
import org.chromium.chrome.browser.multiwindow.MultiWindowModeStateDispatcherImpl;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorImpl;
import org.chromium.chrome.browser.toolbar.ToolbarManager;
import org.chromium.chrome.browser.ui.appmenu.AppMenuHandlerImpl;

/** Controls which menu items are shown in Echo Custom Tabs. */
public final class EchoCustomTabAppMenuPropertiesDelegate extends CustomTabAppMenuPropertiesDelegate {
  /** Creates the delegate and passes all arguments on to the base delegate. */
  public EchoCustomTabAppMenuPropertiesDelegate(
      BaseCustomTabActivity activity,
      ActivityTabProvider activityTabProvider,
      MultiWindowModeStateDispatcherImpl multiWindowModeStateDispatcher,
      TabModelSelectorImpl tabModelSelector,
      ToolbarManager toolbarManager,
      View decorView,
      ObservableSupplierImpl<BookmarkModel> bookmarkModelSupplier,
      Verifier verifier,
      int customMenuItemsSize,
      List<String> menuTitles,
      boolean isOpenedByChrome,
      boolean showShare,
      boolean showStar,
      boolean showDownload,
      boolean showInterestBubble,
      boolean isMediaViewer,
      boolean keepActivityAlive,
      Supplier<Tab> customTabProvider,
      Supplier hiddenTabProvider,
      boolean isPriceTrackingEligibleSupplier) {
    // Arguments go to the base delegate unchanged and in the same order, so the base keeps the tab
    // provider and bookmark supplier fields that the overrides below read.
    super(
        activity,
        activityTabProvider,
        multiWindowModeStateDispatcher,
        tabModelSelector,
        toolbarManager,
        decorView,
        bookmarkModelSupplier,
        verifier,
        customMenuItemsSize,
        menuTitles,
        isOpenedByChrome,
        showShare,
        showStar,
        showDownload,
        showInterestBubble,
        isMediaViewer,
        keepActivityAlive,
        customTabProvider,
        hiddenTabProvider,
        isPriceTrackingEligibleSupplier);
  }

  /**
   * Names the menu resource to use in place of the base delegate's layout; every item id that
   * prepareMenu looks up must exist in it.
   */
  @Override
  public int getAppMenuLayoutId() {
    return R.menu.echo_custom_tabs_menu;
  }

  /**
   * Returns 0, which is never a valid resource id, so no footer layout is named.
   */
  @Override
  public int getFooterResourceId() {
    return 0;
  }

  @Override
  public void prepareMenu(Menu menu, AppMenuHandlerImpl handler) {
    // The base delegate runs first so that the visibility changes below override whatever it
    // decided for the same items.
    super.prepareMenu(menu, handler);
    Tab tab = mActivityTabProvider.mObject;
    // With no active tab, the menu keeps exactly the state the base delegate gave it.
    if (tab == null) return;
    // findItem returns null for an id missing from the layout, so each of these calls requires the
    // id to be present in the menu resource.
    menu.findItem(R.id.back_menu_id).setEnabled(tab.canGoBack());
    // These items are hidden for every tab, whatever the base delegate set.
    menu.findItem(R.id.offline_page_id).setVisible(false);
    menu.findItem(R.id.add_to_homescreen_id).setVisible(false);
    menu.findItem(R.id.open_webapk_id).setVisible(false);
    menu.findItem(R.id.install_webapp_id).setVisible(false);
    menu.findItem(R.id.universal_install).setVisible(false);
    menu.findItem(R.id.open_in_browser_id).setVisible(false);
    menu.findItem(R.id.enable_price_tracking_menu_id).setVisible(false);
    menu.findItem(R.id.disable_price_tracking_menu_id).setVisible(false);
    menu.findItem(R.id.price_insights_menu_id).setVisible(false);
  }

  @Override
  public void updateBookmarkMenuItemShortcut(MenuItem bookmarkItem, Tab currentTab) {
    // The supplier can hold no model yet; in that case the item is left exactly as it was.
    BookmarkModel bookmarkModel = mBookmarkModelSupplier.get();
    if (bookmarkModel == null) return;
    // Enablement follows the edit-bookmarks policy only, independent of whether the tab is already
    // bookmarked.
    bookmarkItem.setEnabled(bookmarkModel.isEditBookmarksEnabled());
    Context context = mContext;
    // A bookmarked tab gets the "on" icon, a check and the remove label; any other tab gets the
    // "off" icon, no check and the add label, so the condensed title names the action a tap would
    // take.
    if (bookmarkModel.hasBookmarkIdForTab(currentTab)) {
      bookmarkItem.setIcon(R.drawable.icon_urlbar_bookmark_on);
      bookmarkItem.setChecked(true);
      bookmarkItem.setTitleCondensed(context.getString(R.string.toolbar_remove_bookmark));
    } else {
      bookmarkItem.setIcon(R.drawable.icon_urlbar_bookmark_off);
      bookmarkItem.setChecked(false);
      bookmarkItem.setTitleCondensed(context.getString(R.string.toolbar_add_bookmark));
    }
  }
}
