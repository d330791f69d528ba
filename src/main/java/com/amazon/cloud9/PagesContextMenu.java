package com.amazon.cloud9;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.amazon.cloud9.widget.ContextMenuListener;
import com.amazon.cloud9.widget.Menus;

/**
 * Manages the context menu for pages and topsites in History, Bookmarks and Topsites.
 */
public class PagesContextMenu implements ContextMenuListener {
    /**
     * Null when the type is unknown. It goes to the three open intents but not to the private-tab
     * intent.
     */
    private final NavigationRequestType navRequestType;
    /** The context in which this context menu is created. */
    protected final Activity activity;

    /**
     * Create a new context menu for pages.
     * @param activity The context in which to show this context menu.
     */
    public PagesContextMenu(Activity activity) {
        // Same as the two-argument constructor with no navigation request type.
        this(activity, null);
    }

    /**
     * Create a new context menu for pages with optional specified NavigationRequestType.
     * @param activity The context in which to show this context menu.
     * @param navRequestType The reported {@link NavigationRequestType} or null if type is unknown
     */
    public PagesContextMenu(Activity activity, NavigationRequestType navRequestType) {
        this.activity = activity;
        this.navRequestType = navRequestType;
    }

    /** {@inheritDoc} */
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only adapter-backed views supply a position and target view. Any other menu info leaves
        // the menu empty.
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo item = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // No context menu for the item at position 0 that has no id.
            if (item.position == 0 && item.id == -1) {
                return;
            }
            // Rows without a URL tag get no menu at all.
            if (item.targetView.getTag(R.id.url) != null) {
                onCreatePageContextMenu(activity.getMenuInflater(), menu, item);
            }
        }
    }

    /**
     * Creates the context menu for pages and topsites.
     * @param inflater The menu inflater.
     * @param menu The menu to add the item to.
     * @param menuInfo The context menu info.
     */
    protected void onCreatePageContextMenu(MenuInflater inflater, ContextMenu menu,
            AdapterView.AdapterContextMenuInfo menuInfo) {
        // Inflate first, because the private-tab item can only be found and hidden once the menu
        // resource is in the menu.
        inflater.inflate(R.menu.pages_context, menu);

        // disable the "new private tab" context menu entry
        MenuItem newPrivateTabMenuItem = menu.findItem(R.id.new_private_tab_context_menu_id);
        Menus.setAvailable(newPrivateTabMenuItem, false);

        // The header shows the row's title tag, which is cast straight to String.
        String title = (String) menuInfo.targetView.getTag(R.id.title);
        menu.setHeaderTitle(title);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        // Without adapter info there is no target view to read tags from, so the selection is
        // reported unhandled.
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            return onPageContextItemSelected(item, (AdapterView.AdapterContextMenuInfo) menuInfo);
        } else {
            return false;
        }
    }

    /**
     * {@code onContextItemSelected} for pages and top sites.
     * @param item The selected menu item.
     * @param menuInfo The context menu info which holds additional information about
     *            context menu.
     * @return true if the context menu selection was handled.
     */
    protected boolean onPageContextItemSelected(final MenuItem item, AdapterView.AdapterContextMenuInfo menuInfo) {
        // Stays true for every id handled below. Unknown ids return false to mark the selection as
        // unhandled.
        boolean isSupported = true;
        String url = (String) menuInfo.targetView.getTag(R.id.url);
        String title = (String) menuInfo.targetView.getTag(R.id.title);
        HomeStarterFragment.ShelfType shelfType =
                (HomeStarterFragment.ShelfType) menuInfo.targetView.getTag(R.id.starter_shelf);
        // Rows inside a shelf send that shelf's referer. Rows outside any shelf send a null
        // referer.
        String referer = (shelfType != null) ? shelfType.getHttpReferer() : null;
        final int id = item.getItemId();
        if (id == R.id.open_in_background_menu_id) {
            // Shelf metrics are reported before the page opens, and only for the three open
            // actions.
            HomeStarterFragment.reportShelfItemClickMetrics(activity, shelfType, url);
            activity.startActivity(BrowserIntents.newBuilder(activity)
                    .withViewUri(url)
                    .withNewTab(true)
                    .withOpenTabInBackground(true)
                    .withNavigationRequestType(navRequestType)
                    .withHttpHeader("Referer", referer)
                    .toIntent());
        } else if (id == R.id.open_context_menu_id) {
            HomeStarterFragment.reportShelfItemClickMetrics(activity, shelfType, url);
            activity.startActivity(BrowserIntents.newBuilder(activity)
                    .withViewUri(url)
                    .withNavigationRequestType(navRequestType)
                    .withHttpHeader("Referer", referer)
                    .toIntent());
        } else if (id == R.id.new_tab_context_menu_id) {
            HomeStarterFragment.reportShelfItemClickMetrics(activity, shelfType, url);
            activity.startActivity(BrowserIntents.newBuilder(activity)
                    .withViewUri(url)
                    .withNewTab(true)
                    .withNavigationRequestType(navRequestType)
                    .withHttpHeader("Referer", referer)
                    .toIntent());
        } else if (id == R.id.new_private_tab_context_menu_id) {
            // The private tab gets neither shelf metrics nor the navigation request type.
            activity.startActivity(BrowserIntents.newBuilder(activity)
                    .withViewUri(url)
                    .withNewTab(true)
                    .withPrivacy(true)
                    .withHttpHeader("Referer", referer)
                    .toIntent());
        } else if (id == R.id.copy_page_context_menu_id) {
            // Copy and share need only the url and title tags and start no navigation.
            BrowserContextMenu.copy(activity, url);
        } else if (id == R.id.share_page_context_menu_id) {
            BrowserContextMenu.share(activity, title, url);
        } else {
            isSupported = false;
        }
        return isSupported;
    }
}
