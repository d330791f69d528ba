/*
 * Builds and handles the context menu for a page shown in a list, grid or expandable list, reading
 * the page's url, title and shelf type from tags on the target view. onCreateContextMenu and
 * onContextItemSelected are final: they resolve the target view from the menu info and pass it to
 * overridable hooks, so subclasses extend those hooks. Open actions record a shelf-click metric
 * when the view carries a PageType. The open, background and new-tab intents carry the configured
 * navigation request type, and each intent carries the Referer header.
 */
package com.amazon.cloud9.pages;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.BrowserUiFeatures;
import com.amazon.cloud9.Clipboards;
import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.browsing.BrowserContextMenu;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.cloud9.savedpages.SavedPagesUi;
import com.amazon.cloud9.widget.ContextMenuListener;
import com.amazon.cloud9.widget.Menus;
import com.amazon.coral.metrics.Metrics;

import javax.annotation.CheckForNull;
import javax.measure.unit.Unit;

/**
 * PagesContextMenu adds open, new tab, copy, share and save options to the context menu of a page.
 * Subclasses of this class are responsible for adding menu items for single selection if applicable.
 */
public class PagesContextMenu implements ContextMenuListener {

    /**
     * Used to inflate the menu, start intents and reach application services; subclasses share it.
     */
    protected final Activity activity;

    /**
     * Navigation request type passed on when opening a page
     */
    @CheckForNull
    private final NavigationRequestType navRequestType;

    /**
     * Referer header value
     */
    @CheckForNull
    private final String httpReferer;

    /**
     * Both the source and the referer may be null, and they are passed to intents as given.
     */
    public PagesContextMenu(Activity activity, @CheckForNull NavigationRequestType source, @CheckForNull String httpReferer) {
        this.activity = activity;
        this.navRequestType = source;
        this.httpReferer = httpReferer;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        View targetView = getTargetView(menuInfo);
        if (targetView == null || targetView.getTag(R.id.url) == null) {
            // We unfortunately have to check for null URL because the header
            // view and its view holder tag get recycled
            return;
        }
        onCreatePageContextMenu(activity.getMenuInflater(), menu, targetView);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings
    protected void onCreatePageContextMenu(MenuInflater menuInflater, ContextMenu menu, View targetView) {
        menuInflater.inflate(R.menu.pages_context, menu);
        final String url = (String) targetView.getTag(R.id.url);
        final String title = (String) targetView.getTag(R.id.title);
        final boolean isOpenable = BrowserContextMenu.canOpenUrl(activity, url);

        Menus.setAvailable(menu, R.id.open_context_menu_id, isOpenable);
        Menus.setAvailable(menu, R.id.open_in_background_menu_id, isOpenable);
        Menus.setAvailable(menu, R.id.new_tab_context_menu_id, isOpenable);
        Menus.setAvailable(menu, R.id.new_private_tab_context_menu_id, false);
        Menus.setAvailable(menu, R.id.save_page_context_menu_id, isOpenable && BrowserUiFeatures.ENABLE_SAVED_PAGES);
        // The title tag becomes the menu header; the url and title are read as Strings, so tags of
        // another type would fail the cast.
        menu.setHeaderTitle(title);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // Returns false when no target view can be resolved, leaving the selection to other
        // handlers.
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        View targetView = getTargetView(menuInfo);
        if (targetView == null) {
            return false;
        }
        return onPageContextItemSelected(item, targetView);
    }

    /**
     * Only a non-null PageType produces a metric. It records the operation, the source shelf and
     * the url plus a count of one, then ends the unit of work and closes the metrics object.
     */
    public static void reportShelfItemClickMetrics(Context context, @CheckForNull PageType pageType, String url) {
        if (pageType != null) {
            final Metrics metrics = BrowserApplication.fromAndroidContext(context).getMetricsFactory().newMetrics();
            metrics.addProperty("Operation", MetricsConstants.Operation.HomeWebItemClick.name());
            metrics.addProperty("Source", pageType.name());
            metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), url);
            metrics.addCount(MetricsConstants.CountKey.HomeWebItemClick.name(), 1, Unit.ONE);
            MetricsUtil.endUnitOfWork(metrics, 0);
            metrics.close();
        }
    }

    /**
     * Default implementation for handling click on a page preview-
     * Subclass also extend this method to handle menu item selection
     * for those menu items defined in this class and may add logic for additional
     * menu items.
     *
     * @param targetView is the targetView of the context menu info obtained from the menu item.
     */
    protected boolean onPageContextItemSelected(MenuItem item, final View targetView) {
        // The tags are read before the item id is checked; the shelf tag may be null, and then no
        // metric is sent.
        final String url = (String) targetView.getTag(R.id.url);
        final String title = (String) targetView.getTag(R.id.title);
        final PageType pageType = (PageType) targetView.getTag(R.id.starter_shelf);
        final int itemId = item.getItemId();

        if (itemId == R.id.open_in_background_menu_id) {
            reportShelfItemClickMetrics(activity, pageType, url);
            activity.startActivity(BrowserIntent.openInBackground(activity, url)
                    .setNavigationRequestType(navRequestType)
                    .setHttpHeader("Referer", httpReferer));
            return true;
        }

        if (itemId == R.id.open_context_menu_id) {
            reportShelfItemClickMetrics(activity, pageType, url);
            activity.startActivity(BrowserIntent.open(activity, url)
                    .setNavigationRequestType(navRequestType)
                    .setHttpHeader("Referer", httpReferer));
            return true;
        }

        if (itemId == R.id.new_tab_context_menu_id) {
            reportShelfItemClickMetrics(activity, pageType, url);
            activity.startActivity(BrowserIntent.openInNewTab(activity, url)
                    .setNavigationRequestType(navRequestType)
                    .setHttpHeader("Referer", httpReferer));
            return true;
        }

        // Private tabs get no metric and no navigation request type, only the Referer header.
        if (itemId == R.id.new_private_tab_context_menu_id) {
            activity.startActivity(BrowserIntent.openInNewTab(activity, url).openInPrivate().setHttpHeader("Referer", httpReferer));
            return true;
        }

        if (itemId == R.id.copy_page_context_menu_id) {
            Clipboards.copyUri(activity, url);
            return true;
        }

        if (itemId == R.id.share_page_context_menu_id) {
            BrowserContextMenu.share(activity, title, url);
            return true;
        }

        if (itemId == R.id.save_page_context_menu_id) {
            // Saving passes the configured referer along with the url.
            SavedPagesUi.savePage(activity, url, httpReferer);
            return true;
        }

        // Unrecognised ids return false, so a subclass can handle its own items after calling this
        // method.
        return false;
    }

    @CheckForNull
    private View getTargetView(ContextMenu.ContextMenuInfo menuInfo) {
        View targetView = null;
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo item = (AdapterView.AdapterContextMenuInfo) menuInfo;
            // Position 0 together with id -1 is treated as having no target, so no menu is built
            // for that item.
            if (item.position == 0 && item.id == -1) {
                targetView = null;
            } else {
                targetView = item.targetView;
            }
        } else if (menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo) {
            final ExpandableListView.ExpandableListContextMenuInfo item = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
            targetView = item.targetView;
        }
        return targetView;
    }
}
