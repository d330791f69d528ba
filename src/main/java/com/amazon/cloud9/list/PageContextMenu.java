/*
 * Builds and handles the long-press menu for a list row that stands for a web page. onInflateMenu
 * reads the title and URL stored as tags on the row view, sets the header title and makes the
 * open, new-tab and save entries available only when the URL can be opened and the matching
 * feature flag is on. onContextItemSelectedInternal reads the same tags again and maps the chosen
 * item id to an open, copy, share or save action. The navigation source and referer given to the
 * constructor are attached to the open intents.
 */
package com.amazon.cloud9.list;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.amazon.cloud9.BrowserState;
import com.amazon.cloud9.BrowserUiFeatures;
import com.amazon.cloud9.Clipboards;
import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.savedpages.SavedPagesUi;

import javax.annotation.CheckForNull;

public class PageContextMenu extends AbsListContextMenu {

    protected final Activity activity;
    /**
     * Both may be null; they are passed as they are to the intents built for the open actions.
     */
    @CheckForNull private final NavigationRequestType navRequestType;
    @CheckForNull private final String httpReferer;

    /**
     * Creates a context menu for a page.
     * @param activity the activity hosting this page.
     * @param source the source of navigation that led to this page.
     * @param httpReferer optional HTTP referer when opening the page.
     */
    public PageContextMenu(
            final Activity activity,
            @CheckForNull final NavigationRequestType source,
            @CheckForNull final String httpReferer) {
        super(activity);
        this.activity = activity;
        navRequestType = source;
        this.httpReferer = httpReferer;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("UCF_USELESS_CONTROL_FLOW_NEXT_LINE")
    @Override
    protected void onInflateMenu(
            final MenuInflater menuInflater,
            final ContextMenu menu,
            final View targetView) {
        menuInflater.inflate(R.menu.page_context, menu);

        // The row view must carry its title and URL as String tags under R.id.title and R.id.url,
        // as SimpleListItemViewBuilder.updateView sets them; a tag of another type fails this
        // cast.
        final String title = (String) targetView.getTag(R.id.title);
        menu.setHeaderTitle(title);

        final String url = (String) targetView.getTag(R.id.url);

        final boolean canOpenUrl = ListContextMenus.canOpenUrl(activity, url);
        ListContextMenus.setAvailable(menu, R.id.open_context_menu_id, canOpenUrl);
        ListContextMenus.setAvailable(menu, R.id.open_in_background_menu_id, canOpenUrl);
        ListContextMenus.setAvailable(menu, R.id.new_tab_context_menu_id, canOpenUrl);
        // A private tab needs both an openable URL and the private-browsing flag.
        ListContextMenus.setAvailable(menu, R.id.new_private_tab_context_menu_id,
                canOpenUrl && BrowserUiFeatures.ENABLE_PRIVATE_BROWSING);
        // Save page is available when the URL can be opened and saved pages are enabled. In
        // private browsing it is removed from the menu entirely.
        ListContextMenus.setAvailable(menu, R.id.save_page_context_menu_id,
                canOpenUrl && BrowserUiFeatures.ENABLE_SAVED_PAGES);

        // Remove 'save page' when in private browsing
        if (BrowserState.getCurrentState().equals(BrowserState.PRIVATE)) {
            menu.removeItem(R.id.save_page_context_menu_id);
        }
    }

    @Override
    protected boolean onContextItemSelectedInternal(final MenuItem item, final View targetView) {
        final String url = (String) targetView.getTag(R.id.url);
        final String title = (String) targetView.getTag(R.id.title);

        final int menuId = item.getItemId();
        // Each handled id returns true after its action; any other id falls through to return
        // false, so the caller sees the item as unhandled.
        if (menuId == R.id.open_context_menu_id) {
            activity.startActivity(BrowserIntent.open(activity, url)
                    .setNavigationRequestType(navRequestType)
                    .setHttpHeader("Referer", httpReferer));
        } else if (menuId == R.id.open_in_background_menu_id) {
            activity.startActivity(BrowserIntent.openInBackground(activity, url)
                    .setNavigationRequestType(navRequestType)
                    .setHttpHeader("Referer", httpReferer));
        } else if (menuId == R.id.new_tab_context_menu_id) {
            activity.startActivity(BrowserIntent.openInNewTab(activity, url)
                    .setNavigationRequestType(navRequestType)
                    .setHttpHeader("Referer", httpReferer));
        } else if (menuId == R.id.new_private_tab_context_menu_id) {
            // The private-tab action sets the private flag and the referer, but no navigation
            // request type.
            activity.startActivity(BrowserIntent.openInNewTab(activity, url)
                    .openInPrivate()
                    .setHttpHeader("Referer", httpReferer));
        } else if (menuId == R.id.copy_page_context_menu_id) {
            Clipboards.copyUri(activity, url);
        } else if (menuId == R.id.share_page_context_menu_id) {
            ListContextMenus.share(activity, title, url);
        } else if (menuId == R.id.save_page_context_menu_id) {
            // Only the URL is passed here; the title read above is used only for sharing.
            SavedPagesUi.savePage(activity, url, null);
        } else {
            return false;
        }

        return true;
    }

}
