/*
 * Builds and handles the long-press menu for a tab in the tab bar. When a menu opens over a
 * TabView, the tab is remembered and the menu is trimmed to the actions that fit its state: home
 * page, saved page, bookmark, favorite, and how many tabs are open. A later item selection acts on
 * that remembered tab through the tab manager, the bookmark helper, the share and saved-page
 * helpers, or a background provider write for favorites, and is counted in usage metrics.
 */
package com.amazon.cloud9.tabs;

import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.amazon.cloud9.BrowserUiFeatures;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.TabManager;
import com.amazon.cloud9.bookmarks.EditBookmarkHelper;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.BrowserContextMenu;
import com.amazon.cloud9.cms.CMSClient;
import com.amazon.cloud9.metrics.UsageMetricsHelper;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.savedpages.SavedPagesUi;
import com.amazon.cloud9.widget.ContextMenuListener;
import com.amazon.cloud9.widget.Menus;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TabContextMenu implements ContextMenuListener {

    private static final Logger log = LoggerFactory.getLogger(TabContextMenu.class);

    private final BrowserActivity activity;
    /**
     * Held weakly, so the menu never keeps a closed tab in memory. It starts out empty, so a
     * selection that arrives before any menu was built is ignored.
     */
    private WeakReference<Tab> lastTabRef = new WeakReference<Tab>(null);

    public TabContextMenu(BrowserActivity activity) {
        this.activity = activity;
    }

    private String getTitle(Tab tab) {
        String title;
        if (tab.isHome()) {
            title = activity.getString(R.string.tab_new);
        } else {
            title = tab.getWebView().getTitle();
            if (title == null || title.isEmpty()) {
                title = tab.getWebView().getUrl();
                if (title == null || title.isEmpty()) {
                    title = activity.getString(R.string.tab_no_title);
                }
            }
        }
        return title;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (!(v instanceof TabView)) {
            return;
        }
        Tab tab = ((TabView) v).getTab();

        // Tabs that the tab manager reports as not closeable get no menu at all, and lastTabRef
        // keeps pointing at the previous tab.
        if (!activity.getTabManager().isTabCloseable(tab)) {
            // we'll never display a context menu for this tab
            return;
        }

        // Set only after the checks above, so item selection always acts on the tab whose menu was
        // built last.
        lastTabRef = new WeakReference<Tab>(tab);
        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.tab_context, menu);
        menu.setHeaderTitle(getTitle(tab));
        // Counted each time a menu is actually built. Returns above this line are not counted.
        UsageMetricsHelper.getInstance().countMenuAccess(R.menu.tab_context);

        // With saved pages turned off, the item is removed. With it on, the item stays in the menu
        // and is only made unavailable when the page is already saved.
        if (BrowserUiFeatures.ENABLE_SAVED_PAGES) {
            // Don't let users save a page they already have saved.
            Menus.setAvailable(menu, R.id.tab_save_page, !tab.isCurrentPageSaved());
        } else {
            menu.removeItem(R.id.tab_save_page);
        }

        // The home tab has no page to favorite, bookmark, save or share, so all of those items are
        // removed.
        if (tab.isHome()) {
            menu.removeItem(R.id.tab_add_to_favorites);
            menu.removeItem(R.id.tab_remove_from_favorites);
            menu.removeItem(R.id.tab_add_to_bookmarks);
            menu.removeItem(R.id.tab_remove_from_bookmarks);
            menu.removeItem(R.id.tab_save_page);
            menu.removeItem(R.id.tab_share_page);
        } else {
            // Exactly one favorite item survives when favorites are enabled. For example, a
            // favorite tab keeps only "remove". When favorites are disabled, both conditions are
            // true and both items go.
            if (!CMSClient.isFavoritesEnabled() || tab.isFavorite()) {
                menu.removeItem(R.id.tab_add_to_favorites);
            }
            if (!CMSClient.isFavoritesEnabled() || !tab.isFavorite()) {
                menu.removeItem(R.id.tab_remove_from_favorites);
            }

            if (tab.isCurrentPageSaved()) {  // If the page is saved, show neither bookmarks menu option.
                menu.removeItem(R.id.tab_add_to_bookmarks);
                menu.removeItem(R.id.tab_remove_from_bookmarks);
            } else if (tab.isBookmarked()) {  // Only add or remove bookmark, not both.
                menu.removeItem(R.id.tab_add_to_bookmarks);
            } else {
                menu.removeItem(R.id.tab_remove_from_bookmarks);
            }
        }

        // With a single tab there is nothing else to close. If that tab is also empty, closing all
        // tabs would change nothing, so that item is disabled too.
        if (activity.getTabManager().getNumTabs() == 1) {
            MenuItem closeTab = menu.findItem(R.id.close_other_tabs);
            closeTab.setEnabled(false);
            Tab currentTab = activity.getTabManager().getCurrentTab();
            assert currentTab != null;
            if (currentTab.isEmpty()) {
                MenuItem closeAll = menu.findItem(R.id.close_all_tabs);
                closeAll.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        final int itemId = item.getItemId();
        final TabManager tabs = activity.getTabManager();
        // If the tab has been collected since the menu opened, nothing runs and false is returned.
        final Tab tab = lastTabRef.get();
        if (tab != null) {
            String url;
            boolean countItemClick = true;
            if (itemId == R.id.close_tab) {
                tabs.closeTab(tab);
            } else if (itemId == R.id.close_other_tabs) {
                tabs.closeOtherTabs(tab);
            } else if (itemId == R.id.close_all_tabs) {
                tabs.closeAllTabs();
            } else if (itemId == R.id.tab_add_to_bookmarks) {
                // Saved pages are not bookmarked.
                if (!tab.isCurrentPageSaved()) {
                    EditBookmarkHelper.addOrEditBookmarkForCurrentPage(tab.getWebView(), false);
                }
            } else if (itemId == R.id.tab_remove_from_bookmarks) {
                url = tab.getUrl();
                assert url != null;
                EditBookmarkHelper.removeBookmarkForUrl(activity, url);
            } else if (itemId == R.id.tab_add_to_favorites) {
                url = tab.getUrl();
                assert url != null;
                // The tab's flag is set right away on this thread. The stored value is written
                // later in the background, and a failure there does not reset the flag.
                tab.setFavorite(true);
                setFavorite(url, true);
            } else if (itemId == R.id.tab_remove_from_favorites) {
                url = tab.getUrl();
                assert url != null;
                tab.setFavorite(false);
                setFavorite(url, false);
            } else if (itemId == R.id.tab_share_page) {
                url = tab.getDisplayUrl();
                assert url != null;
                BrowserContextMenu.share(activity, tab.getWebView().getTitle(), url);
            } else if (itemId == R.id.tab_save_page) {
                SavedPagesUi.savePage(activity, tab);
            } else {
                countItemClick = false;
            }
            // Only recognised item ids are counted and reported as handled. Other ids return false
            // and are left to other listeners.
            if (countItemClick) {
                UsageMetricsHelper.getInstance().countMenuItemClick(R.menu.tab_context, itemId);
                handled = true;
            }
        }
        return handled;
    }

    private void setFavorite(final String url, final boolean isFavorite) {
        // Runs the provider call through AsyncTask's executor, off the calling thread. Errors are
        // caught and logged, and are not passed back to the caller.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    BrowserProviderClient provider = BrowserProviderClient.getInstance();
                    provider.setFavorite(url, isFavorite);
                } catch (Exception e) {
                    log.debug("Setting favorite {} for {} failed", isFavorite, url);
                    log.error("Setting favorite {} failed", isFavorite, e);
                }
            }
        });
    }

}
