/*
 * Builds and handles the long-press context menu for a tab strip entry. onCreateContextMenu
 * remembers the pressed TabView, inflates the tab menu, titles it and removes or disables items
 * that don't fit the tab's state. onContextItemSelected later acts on that same remembered view,
 * so it relies on a menu having been created first. Favorite changes go to the browser provider on
 * a background task, while the tab's own flag is set at once.
 */
package com.amazon.cloud9;

import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.widget.ContextMenuListener;

/**
 * This class contains code that allows the context menu for a tab to work.
 */
public class TabContextMenu implements ContextMenuListener {
    private final BrowserActivity activity;
    /**
     * Set only when a menu is created for a TabView, and null until then; the close and favorite
     * actions read it.
     */
    private TabView tabView;

    public TabContextMenu(BrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Picks the header text. Home tabs use the no-title string; other tabs use the page title,
     * then the URL, then the no-title string when both are null or empty.
     */
    private String getTitle() {
        String title;
        if (tabView.getTab().isHome()) {
            title = activity.getString(com.amazon.cloud9.R.string.tab_no_title);
        } else {
            title = tabView.getTab().getWebView().getTitle();

            if (title == null || title.isEmpty()) {
                title = tabView.getTab().getWebView().getUrl();
                if (title == null || title.isEmpty()) {
                    title = activity.getString(com.amazon.cloud9.R.string.tab_no_title);
                }
            }
        }
        return title;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu1, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v instanceof TabView) {
            tabView = (TabView) v;

            // Inflate the menu from xml.
            activity.getMenuInflater().inflate(R.menu.tab_context, menu1);

            // Set the menu header.
            menu1.setHeaderTitle(getTitle());

            // Remove menu items that don't apply.
            if (tabView.getTab().isHome()) {
                menu1.removeItem(R.id.tab_add_to_favorites);
                menu1.removeItem(R.id.tab_remove_from_favorites);
                menu1.removeItem(R.id.tab_add_to_bookmarks);
                menu1.removeItem(R.id.tab_remove_from_bookmarks);
            } else {
                if (tabView.getTab().isFavorite()) {
                    menu1.removeItem(R.id.tab_add_to_favorites);
                } else {
                    menu1.removeItem(R.id.tab_remove_from_favorites);
                }

                // Bookmark items follow the tab manager's current tab, while the favorite items
                // above follow the long-pressed tab.
                if (activity.getTabManager().getCurrentTab().isBookmarked()) {
                    menu1.removeItem(R.id.tab_add_to_bookmarks);
                } else {
                    menu1.removeItem(R.id.tab_remove_from_bookmarks);
                }
            }

            // Disable closing if there isn't another tab to go to.
            if (activity.getTabManager().getNumTabs() == 1) {
                menu1.findItem(R.id.close_other_tabs).setEnabled(false);
                if (activity.getTabManager().getCurrentTab().isEmpty()) {
                    menu1.findItem(R.id.close_all_tabs).setEnabled(false);
                }
            }

            activity.onC9ContextMenuOpened(menu1);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Get the selected menu item.
        boolean rv = true;
        int id1 = item.getItemId();
        TabManager tabs = activity.getTabManager();
        Tab tab = tabs.getCurrentTab();

        // Process the selected menu item.
        if (id1 == R.id.close_tab) {
            tabs.closeTab(tabView.getTab());
        } else if (id1 == R.id.close_other_tabs) {
            tabs.closeOtherTabs(tabView.getTab());
        } else if (id1 == R.id.close_all_tabs) {
            tabs.closeAllTabs();
        } else if (id1 == R.id.tab_add_to_bookmarks) {
            // Acts on the manager's current tab, matching how the bookmark items were chosen when
            // the menu was built.
            EditBookmarkActivity.addBookmarkForCurrentPage(tab.getWebView());
        } else if (id1 == R.id.tab_remove_from_bookmarks) {
            EditBookmarkActivity.removeBookmarkForUrl(activity, tab.getUrl());
        } else if (id1 == R.id.tab_add_to_favorites) {
            setFavorite(tabView.getTab().getUrl(), true);
            tabView.getTab().setFavorite(true);
        } else if (id1 == R.id.tab_remove_from_favorites) {
            setFavorite(tabView.getTab().getUrl(), false);
            tabView.getTab().setFavorite(false);
        } else {
            // Returning false for unknown ids lets the selection be handled elsewhere.
            rv = false;
        }
        return rv;
    }

    /**
     * Marks the page as a favorite, or not, in the provider, from which the launcher's favorites
     * and carousel are updated.
     */
    private static void setFavorite(final String url, final boolean isFavorite) {
        // The provider write runs on AsyncTask's shared executor, so it stays off the calling
        // thread, and callers don't wait for it.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                BrowserProviderClient.getInstance().setFavorite(url, isFavorite);
            }
        });
    }
}
