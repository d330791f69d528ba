/*
 * Supplies the saved pages list screen with its data source, sort settings, row rendering,
 * selection handling, deletion and context menu. An AsyncDataManagerAdapter reads from
 * SavedPagesManager using the sort type held in SavedPagesSortConfig, and both query and
 * onSortOptionChanged go through that adapter's sort type. Selecting an entry opens its archive
 * when it is complete and otherwise asks SavedPageLoaderService to load it again.
 */
package com.amazon.cloud9.savedpages;

import android.app.Activity;
import android.content.Context;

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
import com.amazon.cloud9.metrics.kpi.KPI;
import com.amazon.cloud9.metrics.kpi.KpiMetricsCollector;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import java.util.List;

/**
 * The configuration for the saved pages activity.
 *
 */
public class SavedPagesActivityConfig implements
        ListActivityConfig<SavedPage, SavedPagesManager.SortType> {

    /**
     * Must be an Activity, since the context menu is built by casting it.
     */
    private final Context context;
    private final SavedPagesSortConfig sortConfig;
    private final AsyncDataManagerAdapter<SavedPage, SavedPagesManager.SortType> adapter;
    private final ListContextMenu contextMenu;

    /**
     * Creates a new expected saved pages config based on the context passed.
     *
     * @param context to create this config based on
     */
    public SavedPagesActivityConfig(final Context context) {
        this(context, null);
    }

    /**
     * Creates a new expected SavedPagesConfig config based on the
     * params passed.
     *
     * @param context to create the sort config based on
     * @param adapter an adapter to use for testing
     */
    @VisibleForTesting
    public SavedPagesActivityConfig(final Context context,
            final AsyncDataManagerAdapter<SavedPage, SavedPagesManager.SortType> adapter) {
        // Expected for this to be an activity
        this.context = context;
        sortConfig = new SavedPagesSortConfig(context);
        // A null adapter means normal use: one is built over the shared manager with the persisted
        // sort type, while tests pass their own.
        if (adapter == null) {
            this.adapter = new AsyncDataManagerAdapter<SavedPage, SavedPagesManager.SortType>(
                    Managers.getSavedPagesManager(),
                    getItemViewBuilder(),
                    sortConfig.getSelectedSortType());
        } else {
            this.adapter = adapter;
        }
        // The cast throws ClassCastException when the context is not an Activity.
        contextMenu = new SavedPagesContextMenu2((Activity) context, NavigationRequestType.BOOKMARK);
    }

    @Override
    public void onSortOptionChanged() {
        // Pushes the newly chosen sort type into the adapter, where query reads it.
        adapter.setSortType(sortConfig.getSelectedSortType());
    }

    @Override
    public void onItemSelected(final SavedPage item) {
        // Only a COMPLETE entry with a non-empty archive URL is opened from disk; pending, running
        // or failed entries, and complete ones without the URL, are loaded again by id.
        String archiveUrl = item.getArchiveUrl();
        SavedPage.Status status = item.getStatus();
        long id = item.getId();

        // If we completed the snapshot correctly, then use the file.
        if (status == SavedPage.Status.COMPLETE
                && !Strings.isNullOrEmpty(archiveUrl)) {
            // The KPI timer starts just before the open intent is sent.
            KpiMetricsCollector.startTimingKpi(KPI.LOAD_ENTRY_FROM_SAVED_PAGES);
            context.startActivity(BrowserIntent.open(context, archiveUrl));
        // Otherwise we have to go back to the web.
        } else {
            SavedPageLoaderService.startPageLoad(context, id);
        }
    }

    @Override
    public void onAdd() {
    }

    @Override
    public void onDelete(final List<SavedPage> items) {
        SavedPagesManager manager = Managers.getSavedPagesManager();
        // Each removal is started without waiting on its future, so failures are not reported
        // here.
        for (SavedPage item : items) {
            manager.remove(item);
        }
    }

    @Override
    public void onDeleteAll() {
    }

    @Override
    public AsyncFuture<ResultSet<SavedPage>> query() {
        SavedPagesManager manager = Managers.getSavedPagesManager();
        // Uses the adapter's current sort type, so results follow onSortOptionChanged.
        return manager.query(adapter.getSortType());
    }

    @Override
    public int getContentId() {
        return R.id.saved_pages;
    }

    @Override
    public int getTitleResId() {
        return R.string.saved_pages;
    }

    @Override
    public ListController.EditOptions getEditOptions() {
        return ListController.EditOptions.EDIT;
    }

    @Override
    public SavedPagesSortConfig getSortConfig() {
        return sortConfig;
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.empty_saved_pages;
    }

    @Override
    public ListAdapterWrapper getAdapter() {
        // A new wrapper on each call, every one around the same adapter.
        return new ListAdapterWrapper(adapter);
    }

    @Override
    public void onDestroy() {
        // Closes the adapter the constructor built or received.
        adapter.close();
    }

    @Override
    public ListContextMenu getContextMenu() {
        return contextMenu;
    }

    @Override
    public boolean isModeToggleSupported() {
        return true;
    }

    /**
     * Rows show each entry's title and its source URL, not the archive location.
     */
    @VisibleForTesting
    ListItemViewBuilder<SavedPage> getItemViewBuilder() {
        return new SimpleListItemViewBuilder<SavedPage>(context) {
            @Override
            protected String getTitle(final SavedPage item) {
                return item.getTitle();
            }

            @Override
            protected String getUrl(final SavedPage item) {
                return item.getSourceUrl();
            }
        };
    }
}
