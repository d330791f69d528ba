/*
 * Builds and handles the long-press menu for the title bar's URL view. When the menu is created it
 * counts the access, inflates the menu, titles it with the readable form of the current tab's URL
 * and removes the items that do not apply. When an item is picked it dispatches by id to share,
 * copy, paste-into-search or save, and counts a click only for items it handled.
 */
package com.amazon.cloud9.navigation;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.BrowserUiFeatures;
import com.amazon.cloud9.Clipboards;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.browsing.BrowserContextMenu;
import com.amazon.cloud9.metrics.UsageMetricsHelper;
import com.amazon.cloud9.savedpages.SavedPagesUi;
import com.amazon.cloud9.widget.ContextMenuListener;
import com.amazon.cloud9.widget.Menus;

public class TitleBarContextMenu implements ContextMenuListener {

    private final BrowserActivity activity;

    public TitleBarContextMenu(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Other views may share this listener; only the URL view gets this menu.
        if (v.getId() != R.id.url) {
            return;
        }

        UsageMetricsHelper.getInstance().countMenuAccess(R.menu.title_bar_context);

        Tab tab = activity.getCurrentTab();
        assert tab != null;
        activity.getMenuInflater().inflate(R.menu.title_bar_context, menu);

        String url = tab.getDisplayUrl();
        menu.setHeaderTitle(Urls.toIri(url));

        if (BrowserUiFeatures.ENABLE_SAVED_PAGES) {
            // When the feature is on, save stays listed but is made unavailable for pages that are
            // already saved.
            Menus.setAvailable(menu, R.id.save_url_context_menu_id, !tab.isCurrentPageSaved());
        } else {
            menu.removeItem(R.id.save_url_context_menu_id);
        }

        // Paste is only offered when the clipboard has data.
        if (!Clipboards.hasData(activity)) {
            menu.removeItem(R.id.paste_url_context_menu_id);
        }

        // Items that act on the page url are removed on the home page.
        if (tab.isHome()) {
            menu.removeItem(R.id.copy_url_context_menu_id);
            menu.removeItem(R.id.share_url_context_menu_id);
            // Removing an id that is not in the menu does nothing, so save can be removed here
            // even after the feature check removed it.
            menu.removeItem(R.id.save_url_context_menu_id);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AmazonWebView webView = activity.getCurrentWebView();
        Tab tab = activity.getCurrentTab();
        assert tab != null;
        assert webView != null;

        String url = tab.getDisplayUrl();
        String title = webView.getTitle();
        boolean handled = false;
        int id = item.getItemId();

        if (id == R.id.share_url_context_menu_id) {
            BrowserContextMenu.share(activity, title, url);
            handled = true;
        } else if (id == R.id.copy_url_context_menu_id) {
            Clipboards.copyUri(activity, url);
            handled = true;
        } else if (id == R.id.paste_url_context_menu_id) {
            // Pasted clipboard text starts a search with that text.
            SearchActivity.startSearch(activity, Clipboards.pasteText(activity).toString());
            handled = true;
        } else if (id == R.id.save_url_context_menu_id) {
            SavedPagesUi.savePage(activity, tab);
            handled = true;
        }

        // Unknown ids return false and are not counted.
        if (handled) {
            UsageMetricsHelper.getInstance().countMenuItemClick(R.menu.title_bar_context, id);
        }
        return handled;
    }

}
