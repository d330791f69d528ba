/*
 * Configures the generic list screen for most-visited sites. The constructor builds one
 * AsyncDataManagerAdapter over the manager from Managers, using the item view builder and VISITS
 * sorting. query fetches through that manager with the adapter's current sort type, and selecting
 * an item opens its URL in the browser tagged as a MOST_VISITED navigation. Adding, deleting and
 * sort changes do nothing, edit options are NONE, and no sort config or context menu is given.
 * onDestroy closes the adapter.
 */
package com.amazon.cloud9.mostvisited;

import android.content.Context;
import android.content.Intent;

import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.app.ListActivityConfig;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.AsyncDataManagerAdapter;
import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.data.ResultSet;
import com.amazon.cloud9.list.ListAdapterWrapper;
import com.amazon.cloud9.list.ListContextMenu;
import com.amazon.cloud9.list.ListController;
import com.amazon.cloud9.list.ListItemViewBuilder;
import com.amazon.cloud9.list.SimpleListItemViewBuilder;
import com.amazon.cloud9.list.SortConfig;
import com.amazon.whisperlink.annotation.VisibleForTesting;
import com.google.common.base.Strings;

import java.util.List;

public class MostVisitedActivityConfig implements
        ListActivityConfig<MostVisited, MostVisitedManager.SortType> {

    private final AsyncDataManagerAdapter<MostVisited, MostVisitedManager.SortType> adapter;
    private final Context context;

    public MostVisitedActivityConfig(Context context) {
        this.context = context;
        // getItemViewBuilder reads this.context, so context must be assigned before this line.
        this.adapter = new AsyncDataManagerAdapter<MostVisited, MostVisitedManager.SortType>(
                Managers.getMostVisitedManager(),
                getItemViewBuilder(), MostVisitedManager.SortType.VISITS);
    }

    @Override
    public void onSortOptionChanged() {
        // NOOP
    }

    @Override
    public void onItemSelected(MostVisited item) {
        String url = item.getUrl();

        // An item with a null or empty URL is ignored rather than opening a blank page.
        if (!Strings.isNullOrEmpty(url)) {
            Intent intent = BrowserIntent.open(context, url)
                    .setNavigationRequestType(NavigationRequestType.MOST_VISITED);
            context.startActivity(intent);
        }
    }

    @Override
    public void onAdd() {
        // NOOP
    }

    @Override
    public void onDelete(List<MostVisited> items) {
        // NOOP
    }

    @Override
    public void onDeleteAll() {
        // NOOP
    }

    @Override
    public AsyncFuture<ResultSet<MostVisited>> query() {
        // Asks the manager afresh on each call, passing the adapter's current sort type.
        return Managers.getMostVisitedManager().query(adapter.getSortType());
    }

    @Override
    public int getContentId() {
        return R.id.most_visited;
    }

    @Override
    public int getTitleResId() {
        return R.string.most_visited;
    }

    @Override
    public ListController.EditOptions getEditOptions() {
        return ListController.EditOptions.NONE;
    }

    @Override
    public SortConfig<MostVisitedManager.SortType> getSortConfig() {
        return null;
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.empty_history;
    }

    @Override
    public ListAdapterWrapper getAdapter() {
        // Each call makes a new wrapper around the same adapter.
        return new ListAdapterWrapper(adapter);
    }

    @Override
    public void onDestroy() {
        // Closes the single adapter created in the constructor.
        adapter.close();
    }

    @Override
    public ListContextMenu getContextMenu() {
        return null;
    }

    @Override
    public boolean isModeToggleSupported() {
        return true;
    }

    @VisibleForTesting
    ListItemViewBuilder<MostVisited> getItemViewBuilder() {
        // Rows show only the item's title and URL; the domain is not displayed.
        return new SimpleListItemViewBuilder<MostVisited>(context) {
            @Override
            protected String getTitle(MostVisited item) {
                return item.getTitle();
            }

            @Override
            protected String getUrl(MostVisited item) {
                return item.getUrl();
            }
        };
    }

}
