/*
 * Describes the bookmark list's sort menu: which menu resource to show, which menu item id selects
 * which BookmarksManager.SortType, and where the chosen type is stored. The base class uses the
 * preference name and key to persist the selection.
 */
package com.amazon.cloud9.bookmarks;

import android.content.Context;

import com.amazon.cloud9.R;
import com.amazon.cloud9.list.AbstractSortConfig;

import java.util.ArrayList;
import java.util.List;

public class BookmarksSortConfig extends AbstractSortConfig<BookmarksManager.SortType> {

    private static final String BOOKMARKS_VIEW_TYPE_PREF = "bookmarks_view_type";
    private static final String BOOKMARKS_SORT_TYPE_PREF = "bookmarks_sort_type";

    protected BookmarksSortConfig(Context context) {
        super(context);
    }

    @Override
    public int getSortMenuResId() {
        return R.menu.bookmarks_sort;
    }

    @Override
    protected List<SortOption> getSortOptions() {
        // Each option pairs a menu item id and a label string with the sort type it selects; the
        // list is rebuilt on every call.
        List<SortOption> options = new ArrayList<SortOption>();
        options.add(new SortOption(R.id.sort_visited_on_id, R.string.last_visited,
                BookmarksManager.SortType.VISITED_ON));
        options.add(new SortOption(R.id.sort_title_id, R.string.title, BookmarksManager.SortType.TITLE));
        options.add(new SortOption(R.id.sort_visits_id, R.string.num_visits, BookmarksManager.SortType.VISITS));
        return options;
    }

    @Override
    protected String getSortPreferenceName() {
        return BOOKMARKS_VIEW_TYPE_PREF;
    }

    @Override
    protected String getSortPreferenceKey() {
        return BOOKMARKS_SORT_TYPE_PREF;
    }

}
