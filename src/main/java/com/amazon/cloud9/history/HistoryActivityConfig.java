/*
 * Sets up the generic list screen for browser history. It builds an expandable adapter that loads
 * history through the shared history manager, groups rows by visit date and shows title and URL,
 * and it sends list actions back to that manager. Selecting an item opens its URL in the browser,
 * tagged as a history navigation; deleting removes items one by one or clears everything. Sorting,
 * adding and mode toggling are not offered, and onDestroy closes the adapter this config holds.
 */
package com.amazon.cloud9.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.app.ListActivityConfig;
import com.amazon.cloud9.browsing.BrowserIntent;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.AsyncDataManagerExpandableAdapter;
import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.data.ResultSet;
import com.amazon.cloud9.list.ListAdapterWrapper;
import com.amazon.cloud9.list.ListContextMenu;
import com.amazon.cloud9.list.ListController;
import com.amazon.cloud9.list.ListItemViewBuilder;
import com.amazon.cloud9.list.SimpleGroupHeaderViewBuilder;
import com.amazon.cloud9.list.SimpleListItemViewBuilder;
import com.amazon.cloud9.list.SortConfig;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.List;

public class HistoryActivityConfig
        implements ListActivityConfig<History, HistoryManager.SortType> {

    private final Context context;
    private final AsyncDataManagerExpandableAdapter<History, HistoryManager.SortType> adapter;
    private final ListContextMenu contextMenu;

    public HistoryActivityConfig(final Context context) {
        this(context, null);
    }

    @VisibleForTesting
    protected HistoryActivityConfig(
        final Context context,
        final AsyncDataManagerExpandableAdapter<History, HistoryManager.SortType> adapter) {

        this.context = context;

        // Build the adapter if needed
        if (adapter == null) {
            // Without an injected adapter, a default one is built sorted by VISITED_ON.
            // getItemViewBuilder runs here during construction, which works only because context
            // was assigned just before.
            this.adapter =
                new AsyncDataManagerExpandableAdapter<History, HistoryManager.SortType>(
                    Managers.getHistoryManager(),
                    new HistoryDateValueGrouper(context),
                    getItemViewBuilder(),
                    new SimpleGroupHeaderViewBuilder(context),
                    HistoryManager.SortType.VISITED_ON);
        } else {
            this.adapter = adapter;
        }

        // The cast needs the given context to be an Activity; any other Context fails here with a
        // ClassCastException.
        this.contextMenu = new HistoryContextMenu2(
            (Activity) context, NavigationRequestType.HISTORY);
    }

    @Override
    public void onItemSelected(final History item) {

        // Sanity check
        final String url = item.getUrl();
        // Items with a null or empty URL are ignored instead of starting an intent.
        if (Strings.isNullOrEmpty(url)) {
            return;
        }

        // Build and start the open intent.
        final Intent intent = BrowserIntent.open(context, url)
                .setNavigationRequestType(NavigationRequestType.HISTORY);

        // Launch the intent
        context.startActivity(intent);
    }

    @Override
    public void onSortOptionChanged() {

    }

    /**
     * Always sorts by VISITED_ON, the same order the default adapter uses, since no sort config is
     * offered.
     */
    @Override
    public AsyncFuture<ResultSet<History>> query() {

        // Query for all items in history
        return Managers.getHistoryManager().query(HistoryManager.SortType.VISITED_ON);
    }

    @Override
    public void onAdd() {
        // noop
    }

    @Override
    public void onDelete(final List<History> items) {

        // Remove each item as specified
        for (final History item : items) {
            // Each removal is started without waiting for or checking its returned future, so
            // failures are not reported here and the loop finishes before the deletes complete.
            Managers.getHistoryManager().remove(item);
        }
    }

    @Override
    public void onDeleteAll() {
        // As with onDelete, the returned future is ignored.
        Managers.getHistoryManager().removeAll();
    }

    @Override
    public int getContentId() {
        return R.id.history;
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.empty_history;
    }

    @Override
    public int getTitleResId() {
        return R.string.history;
    }

    @Override
    public ListController.EditOptions getEditOptions() {
        return ListController.EditOptions.EDIT;
    }

    /**
     * Creates a new wrapper around the same adapter on every call.
     */
    @Override
    public ListAdapterWrapper getAdapter() {
        // don't need to do any search
        return new ListAdapterWrapper(adapter);
    }

    /**
     * Returns null, so callers must handle the case where there is no sort config.
     */
    @Override
    @CheckForNull
    public SortConfig<HistoryManager.SortType> getSortConfig() {
        // we do not support any sort
        return null;
    }

    @Override
    public void onDestroy() {
        // Closes the adapter whether it was built here or injected through the test constructor.
        adapter.close();
    }

    @Override
    public ListContextMenu getContextMenu() {
        return contextMenu;
    }

    @Override
    public boolean isModeToggleSupported() {
        return false;
    }

    @VisibleForTesting
    ListItemViewBuilder<History> getItemViewBuilder() {
        // Rows show the item's title and URL as stored, with no formatting.
        return new SimpleListItemViewBuilder<History>(context) {
            @Override
            protected String getTitle(History item) {
                return item.getTitle();
            }

            @Override
            protected String getUrl(History item) {
                return item.getUrl();
            }
        };
    }

}
