/*
 * Keeps the chosen sort option for a list and stores it in shared preferences. The constructor
 * gets the option list and the preference file name and key from the subclass. It selects the
 * first option, then swaps in any stored option whose sort type string matches.
 * selectSortOptionById changes the selection and writes it back at once, so the choice is restored
 * on the next construction. On load, options are matched by sortType.toString(); on selection, by
 * their int id.
 */
package com.amazon.cloud9.list;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.cloud9.R;
import com.google.common.base.Strings;

import java.util.List;

import javax.annotation.CheckForNull;

public abstract class AbstractSortConfig<SORT_TYPE> implements SortConfig<SORT_TYPE> {
    /**
     * The abstract getters run from this constructor before any subclass field initializers, so
     * implementations must not depend on subclass fields.
     */
    public AbstractSortConfig(Context context) {
        this.context = context;
        sortOptions = getSortOptions();
        sortPreferenceName = getSortPreferenceName();
        sortPreferenceKey = getSortPreferenceKey();

        // Both strings are needed to read and write the preference, so a null or empty value fails
        // construction here rather than later on load or save.
        if (Strings.isNullOrEmpty(sortPreferenceName) || Strings.isNullOrEmpty(sortPreferenceKey)) {
            throw new IllegalArgumentException("Invalid sort perference persist keys");
        }

        // Default to first sort option
        assert (!sortOptions.isEmpty());
        // The list must hold at least one option; with assertions off, an empty list throws
        // IndexOutOfBoundsException here.
        selectedOption = sortOptions.get(0);

        // Load persisted value if any
        loadSortOptionPereference();
    }

    /** Get all available sort options */
    protected abstract List<SortOption> getSortOptions();

    protected abstract String getSortPreferenceName();

    protected abstract String getSortPreferenceKey();

    @Override
    public int getSortTitleResId() {
        return R.string.sort;
    }

    @Override
    public int getSelectedSortOptionId() {
        return selectedOption.id;
    }

    @Override
    public String getSelectedSortOptionTitle() {
        return context.getResources().getString(getSelectedSortOptionTitleId());
    }

    @Override
    public int getSelectedSortOptionTitleId() {
        return selectedOption.titleId;
    }

    @Override
    public SORT_TYPE getSelectedSortType() {
        return selectedOption.sortType;
    }

    @Override
    public boolean selectSortOptionById(long sortOptionId) {
        // An unknown id leaves both the selection and the stored preference untouched and returns
        // false.
        SortOption newSelected = findSortOptionById(sortOptionId);
        if (newSelected != null) {
            selectedOption = newSelected;
            saveSortOptionPreference();
            return true;
        }
        return false;
    }

    /**
     * Non-static so it can use SORT_TYPE. id is compared with menu item ids, titleId is a string
     * resource, and sortType's toString() is the value written to preferences.
     */
    public class SortOption {
        public SortOption(int id, int titleId, SORT_TYPE sortType) {
            this.id = id;
            this.titleId = titleId;
            this.sortType = sortType;
        }

        protected final int id;
        protected final int titleId;
        protected final SORT_TYPE sortType;
    }

    private @CheckForNull
    SortOption findSortOptionByPersistKey(String persistKey) {
        for (SortOption sortOption : sortOptions) {
            // The first match wins, so options whose sort types print the same string cannot be
            // told apart after a reload.
            if (sortOption.sortType.toString().equals(persistKey)) {
                return sortOption;
            }
        }
        return null;
    }

    private @CheckForNull
    SortOption findSortOptionById(long sortOptionId) {
        for (SortOption sortOption : sortOptions) {
            if (sortOption.id == sortOptionId) {
                return sortOption;
            }
        }
        return null;
    }

    private void loadSortOptionPereference() {
        SharedPreferences sharedPrefs = context.getSharedPreferences(sortPreferenceName,
                Context.MODE_PRIVATE);
        if (sharedPrefs != null) {
            // When nothing is stored, the default is the first option's string, which matches that
            // same option and keeps the default. A stored string that matches no option is
            // ignored.
            String persistSortType = sharedPrefs.getString(sortPreferenceKey,
                    selectedOption.sortType.toString());
            SortOption persistSortOption = findSortOptionByPersistKey(persistSortType);
            if (persistSortOption != null) {
                selectedOption = persistSortOption;
            }
        }
    }

    private void saveSortOptionPreference() {
        SharedPreferences sharedPref = context.getSharedPreferences(sortPreferenceName,
                Context.MODE_PRIVATE);
        if (sharedPref != null) {
            // commit() writes synchronously on the calling thread; its result is not checked.
            sharedPref.edit().putString(sortPreferenceKey, selectedOption.sortType.toString())
                    .commit();
        }
    }

    private final Context context;
    private final List<SortOption> sortOptions;
    private final String sortPreferenceName;
    private final String sortPreferenceKey;
    private SortOption selectedOption;
}
