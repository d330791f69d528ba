/*
 * Reads category choices from the stored category database. getCategories returns the canonical
 * names of entries that are both preferred and displayed, and falls back to a fixed expanded list
 * when the database holds no categories. getDisplayedCategories returns displayed entries that are
 * not among the default requested categories. destroy closes the database helper, so neither query
 * should run after it.
 */
package com.amazon.slate.contentservices;

import com.amazon.slate.news.TrendingNewsCategoriesDatabaseHelper;
import com.amazon.slate.news.TrendingNewsCategoriesDatabaseHelper$CategoryEntry;

import java.util.ArrayList;
import java.util.Iterator;

public final class MSNCategoryProvider implements CategoryProvider {
    public final TrendingNewsCategoriesDatabaseHelper mDbHelper;

    @Override
    public final void destroy() {
        this.mDbHelper.close();
    }

    @Override
    public final String[] getCategories() {
        ArrayList allTrendingNewsCategories = this.mDbHelper.getAllTrendingNewsCategories();
        // Only a database with no rows gets the fallback; if rows exist but none is both preferred
        // and displayed, the result is an empty array.
        if (allTrendingNewsCategories.isEmpty()) {
            return MSNRequestHandler.EXPANDED_CATEGORY_LIST;
        }
        ArrayList categories = new ArrayList();
        Iterator it = allTrendingNewsCategories.iterator();
        while (it.hasNext()) {
            TrendingNewsCategoriesDatabaseHelper$CategoryEntry entry =
                    (TrendingNewsCategoriesDatabaseHelper$CategoryEntry) it.next();
            if (entry.mIsPreference && entry.mIsDisplayed) {
                categories.add(entry.mCanonicalName);
            }
        }
        return (String[]) categories.toArray(new String[categories.size()]);
    }

    public MSNCategoryProvider(TrendingNewsCategoriesDatabaseHelper dbHelper) {
        this.mDbHelper = dbHelper;
    }

    public final ArrayList getDisplayedCategories() {
        ArrayList allTrendingNewsCategories = this.mDbHelper.getAllTrendingNewsCategories();
        ArrayList displayedCategories = new ArrayList();
        // An empty database gives an empty list, with no fallback.
        if (!allTrendingNewsCategories.isEmpty()) {
            Iterator it = allTrendingNewsCategories.iterator();
            while (it.hasNext()) {
                TrendingNewsCategoriesDatabaseHelper$CategoryEntry entry =
                        (TrendingNewsCategoriesDatabaseHelper$CategoryEntry) it.next();
                if (entry.mIsDisplayed) {
                    // Default requested categories with spaces removed, to match canonical names.
                    ArrayList defaultCategories = new ArrayList();
                    String[] defaultRequestedCategories = MSNRequestHandler.DEFAULT_REQUESTED_CATEGORIES;
                    // Assumes the default array has at least 14 entries. A default such as "A B"
                    // is compared as "AB".
                    for (int i = 0; i < 14; i++) {
                        defaultCategories.add(defaultRequestedCategories[i].replace(" ", ""));
                    }
                    // A displayed entry whose canonical name equals a default is left out.
                    if (!defaultCategories.contains(entry.mCanonicalName)) {
                        displayedCategories.add(entry);
                    }
                }
            }
        }
        return displayedCategories;
    }
}
