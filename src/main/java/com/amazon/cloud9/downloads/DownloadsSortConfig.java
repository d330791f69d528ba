/*
 * Gives AbstractSortConfig what the downloads list needs for sorting: the sort menu resource, the
 * list of sort options, and the preferences file name and key where the chosen sort is kept.
 */
package com.amazon.cloud9.downloads;

import android.content.Context;

import com.amazon.cloud9.R;
import com.amazon.cloud9.list.AbstractSortConfig;

import java.util.ArrayList;
import java.util.List;

public class DownloadsSortConfig extends AbstractSortConfig<DownloadsSortType> {
    
    private static final String DOWNLOADS_PREFS = "DownloadsPrefs";
    private static final String DOWNLOADS_SORT_PREF = "DownloadsSortPref";
    
    protected DownloadsSortConfig(Context context) {
        super(context); 
    }
    
    @Override
    public int getSortMenuResId() {
        return R.menu.downloads_sort;
    }
    
    @Override
    protected List<SortOption> getSortOptions() {
        // Builds a new list on each call. Each option ties a menu item id and label to a
        // DownloadsSortType, and options are added in date, size, title order.
        List<SortOption> sortOptions = new ArrayList<SortOption>();
        sortOptions.add(new SortOption(R.id.downloads_sort_date,
                R.string.downloads_sort_date, DownloadsSortType.DATE));
        sortOptions.add(new SortOption(R.id.downloads_sort_size,
                R.string.downloads_sort_size, DownloadsSortType.SIZE));
        sortOptions.add(new SortOption(R.id.downloads_sort_title,
                R.string.downloads_sort_title, DownloadsSortType.TITLE));
        return sortOptions;
    }
    
    @Override
    protected String getSortPreferenceName() {
        return DOWNLOADS_PREFS;
    }
    
    @Override
    protected String getSortPreferenceKey() {
        return DOWNLOADS_SORT_PREF;
    }
}
