/*
 * Defines the three sort choices for the saved pages list and where the chosen one is stored.
 * AbstractSortConfig receives the sort menu resource, the options tying menu item ids and labels
 * to SavedPagesManager.SortType values, and the preference name and key.
 */
package com.amazon.cloud9.savedpages;

import android.content.Context;

import com.amazon.cloud9.R;
import com.amazon.cloud9.list.AbstractSortConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration for how saved pages is sorted (visually).
 *
 */
public class SavedPagesSortConfig extends
        AbstractSortConfig<SavedPagesManager.SortType> {

    /**
     * Handed to the base class as the preference name by getSortPreferenceName, paired with the
     * key below.
     */
    private static final String
            SAVED_PAGES_VIEW_TYPE_PREF = "saved_pages_view_type";
    private static final String
            SAVED_PAGES_SORT_TYPE_PREF = "saved_pages_sort_type";

    /**
     * Protected constructor so this isn't abused.
     *
     * @param context used to grab preferences
     */
    protected SavedPagesSortConfig(final Context context) {
        super(context);
    }

    @Override
    public int getSortMenuResId() {
        return R.menu.saved_pages_sort2;
    }

    @Override
    protected List<SortOption> getSortOptions() {
        // One option per SortType: date saved, title, and site, the last sorting by URL.
        List<SortOption> sortOptions =
                new ArrayList<AbstractSortConfig<SavedPagesManager.SortType>.SortOption>();
        sortOptions.add(new SortOption(
                R.id.sort_date_saved_id,
                R.string.date_saved,
                SavedPagesManager.SortType.SAVED_ON));
        sortOptions.add(new SortOption(
                R.id.sort_title_id,
                R.string.title,
                SavedPagesManager.SortType.TITLE));
        sortOptions.add(new SortOption(
                R.id.sort_site_id,
                R.string.site,
                SavedPagesManager.SortType.URL));
        return sortOptions;
    }

    @Override
    protected String getSortPreferenceName() {
        return SAVED_PAGES_VIEW_TYPE_PREF;
    }

    @Override
    protected String getSortPreferenceKey() {
        // Key under which the base class is told to keep the chosen sort type.
        return SAVED_PAGES_SORT_TYPE_PREF;
    }
}
