/*
 * Supplies the generic list screen with everything bookmark-specific: where rows come from and how
 * they are drawn, sorted, opened, added and deleted. The constructor builds the sort config first,
 * then an async adapter seeded with the currently selected sort type, so the list opens in the
 * saved order. A sort change pushes the new type into the adapter, and query() reads it back from
 * the adapter, so the adapter holds the one current sort. Writes go straight to the shared
 * bookmarks manager, and onDestroy closes the adapter.
 */
package com.amazon.cloud9.bookmarks;

import android.app.Activity;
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
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import java.util.List;

public class BookmarksActivityConfig implements ListActivityConfig<Bookmark, BookmarksManager.SortType> {

    private final Context context;
    private final BookmarksSortConfig sortConfig;
    private final AsyncDataManagerAdapter<Bookmark, BookmarksManager.SortType> adapter;
    private final ListContextMenu contextMenu;

    public BookmarksActivityConfig(Context context) {
        this(context, null);
    }

    @VisibleForTesting
    protected BookmarksActivityConfig(Context context,
            AsyncDataManagerAdapter<Bookmark, BookmarksManager.SortType> adapter) {
        this.context = context;
        this.sortConfig = new BookmarksSortConfig(context);

        // A null adapter selects the production wiring; this needs sortConfig and context already
        // assigned, because getItemViewBuilder() reads the context field.
        if (adapter == null) {
            this.adapter = new AsyncDataManagerAdapter<Bookmark, BookmarksManager.SortType>(
                    Managers.getBookmarksManager(), getItemViewBuilder(),
                    sortConfig.getSelectedSortType());
        } else {
            this.adapter = adapter;
        }

        // The cast means the context must be an Activity; a plain Context fails here with a
        // ClassCastException.
        this.contextMenu = new BookmarksContextMenu2((Activity) context, NavigationRequestType.BOOKMARK);
    }

    @Override
    public void onSortOptionChanged() {
        adapter.setSortType(sortConfig.getSelectedSortType());
    }

    @Override
    public void onItemSelected(Bookmark item) {
        String url = item.getUrl();
        // Rows with a null or empty URL are ignored instead of opening an empty page, and the
        // intent is tagged as a bookmark navigation.
        if (!Strings.isNullOrEmpty(url)) {
            Intent bookmarkIntent = BrowserIntent.open(context, url).setNavigationRequestType(
                    NavigationRequestType.BOOKMARK);
            context.startActivity(bookmarkIntent);
        }
    }

    @Override
    public void onAdd() {
        EditBookmarkHelper2.addBookmarkForSelectedTabWithDialog(context);
    }

    @Override
    public void onDelete(List<Bookmark> items) {
        // Each removal is a separate async call, and the returned futures are not awaited, so this
        // returns before the deletions finish.
        for (Bookmark item: items) {
            Managers.getBookmarksManager().remove(item);
        }
    }

    @Override
    public void onDeleteAll() {
        Managers.getBookmarksManager().removeAll();
    }

    @Override
    public AsyncFuture<ResultSet<Bookmark>> query() {
        return Managers.getBookmarksManager().query(adapter.getSortType());
    }

    @Override
    public int getContentId() {
        return R.id.bookmarks;
    }

    @Override
    public int getTitleResId() {
        return R.string.bookmarks;
    }

    @Override
    public ListController.EditOptions getEditOptions() {
        return ListController.EditOptions.ADD_EDIT;
    }

    @Override
    public BookmarksSortConfig getSortConfig() {
        return sortConfig;
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.empty_bookmarks;
    }

    @Override
    public ListAdapterWrapper getAdapter() {
        // Each call makes a new wrapper, always around the same adapter.
        return new ListAdapterWrapper(adapter);
    }

    @Override
    public void onDestroy() {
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

    @VisibleForTesting
    ListItemViewBuilder<Bookmark> getItemViewBuilder() {
        // Rows take their title and URL text straight from the bookmark.
        return new SimpleListItemViewBuilder<Bookmark>(context) {
            @Override
            protected String getTitle(Bookmark item) {
                return item.getTitle();
            }

            @Override
            protected String getUrl(Bookmark item) {
                return item.getUrl();
            }
        };
    }

}
