// Stand-in for the Chromium engine's org.chromium.chrome.browser.customtabs.CustomTabAppMenuPropertiesDelegate:
// the custom tab's menu: its layout, the app's own items and the bookmark item's state.
package org.chromium.chrome.browser.customtabs;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.app.appmenu.AppMenuPropertiesDelegateImpl;
import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.browserservices.ui.controller.Verifier;
import org.chromium.chrome.browser.multiwindow.MultiWindowModeStateDispatcherImpl;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorImpl;
import org.chromium.chrome.browser.toolbar.ToolbarManager;
import org.chromium.chrome.browser.ui.appmenu.AppMenuHandlerImpl;

import java.util.List;

/**
 * Hands the activity and suppliers to the base delegate and keeps the context, bookmark supplier
 * and titles; the other flags go unused. Layout and footer ids are 0.
 */
public class CustomTabAppMenuPropertiesDelegate extends AppMenuPropertiesDelegateImpl {
    public final Context mContext;
    public final ObservableSupplierImpl<BookmarkModel> mBookmarkModelSupplier;
    public final List<String> mMenuTitles;

    public CustomTabAppMenuPropertiesDelegate(BaseCustomTabActivity activity, ActivityTabProvider activityTabProvider,
            MultiWindowModeStateDispatcherImpl multiWindowModeStateDispatcher, TabModelSelectorImpl tabModelSelector,
            ToolbarManager toolbarManager, View decorView, ObservableSupplierImpl<BookmarkModel> bookmarkModelSupplier,
            Verifier verifier, int uiType, List<String> menuTitles, boolean isOpenedByChrome, boolean showShare,
            boolean showStar, boolean showDownload, boolean isIncognito, boolean isMediaViewer,
            boolean keepActivityAlive, Supplier<Tab> customTabProvider, Supplier contextualPageActions,
            boolean isPriceTrackingEligible) {
        super(activity, activityTabProvider, multiWindowModeStateDispatcher, tabModelSelector, toolbarManager,
                decorView, null, bookmarkModelSupplier, null);
        mContext = activity;
        mBookmarkModelSupplier = bookmarkModelSupplier;
        mMenuTitles = menuTitles;
    }

    public int getAppMenuLayoutId() {
        return 0;
    }

    public int getFooterResourceId() {
        return 0;
    }

    /** Shows the bookmark item's state for the page. */
    @Override
    public void prepareMenu(Menu menu, AppMenuHandlerImpl handler) {
        Tab tab = mActivityTabProvider.get();
        MenuItem bookmark = menu.findItem(org.chromium.chrome.R.id.bookmark_this_page_id);
        if (tab != null && bookmark != null) {
            updateBookmarkMenuItemShortcut(bookmark, tab);
        }
    }

    /**
     * Empty in this stub, so prepareMenu changes nothing; the engine's version sets the bookmark
     * item's icon and title by whether the page is bookmarked.
     */
    public void updateBookmarkMenuItemShortcut(MenuItem bookmarkItem, Tab currentTab) {}
}
