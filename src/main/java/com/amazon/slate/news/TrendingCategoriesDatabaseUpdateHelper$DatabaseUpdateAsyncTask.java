/*
 * Merges a new batch of trending news category entries into the TRENDING_NEWS_CATEGORIES table on
 * a background thread. Stored rows are matched to new entries by a key of category plus a space
 * plus locale. A matched row is updated from the new entry while keeping its stored category and
 * preference, an unmatched new entry is inserted, and any stored row left unmatched is kept but
 * marked not displayed. The database helper comes from the TrendingCategoriesDatabaseUpdateHelper
 * passed in.
 */
package com.amazon.slate.news;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.chromium.base.task.AsyncTask;

/**
 * DatabaseUpdateAsyncTask carries out the Trending News Categories database
 * update in a background task.
 */
public final class TrendingCategoriesDatabaseUpdateHelper$DatabaseUpdateAsyncTask
        extends AsyncTask<Void> {
    public final TrendingCategoriesDatabaseUpdateHelper mUpdateHelper;
    /**
     * Filled from varargs, but doInBackground reads only the first list.
     */
    public final List[] mEntryList;

    public TrendingCategoriesDatabaseUpdateHelper$DatabaseUpdateAsyncTask(
            TrendingCategoriesDatabaseUpdateHelper updateHelper,
            List... entryLists) {
        mUpdateHelper = updateHelper;
        mEntryList = entryLists;
    }

    @Override
    public Void doInBackground() {
        List entryList;
        // A missing or null first list ends the task without touching the database.
        if (mEntryList == null || mEntryList.length == 0 || (entryList = mEntryList[0]) == null) {
            return null;
        }

        TrendingNewsCategoriesDatabaseHelper dbHelper = mUpdateHelper.mDbHelper;
        ArrayList<TrendingNewsCategoriesDatabaseHelper$CategoryEntry> currentEntries =
                dbHelper.getAllTrendingNewsCategories();
        HashMap<String, TrendingNewsCategoriesDatabaseHelper$CategoryEntry> currentEntriesMap =
                new HashMap<>();
        for (TrendingNewsCategoriesDatabaseHelper$CategoryEntry currentEntry : currentEntries) {
            // Example: category "sports" with locale "en_US" gives the key "sports en_US". When
            // two stored rows share a key, the later one replaces the earlier in the map, so the
            // earlier row is neither updated nor hidden.
            currentEntriesMap.put(currentEntry.mCategory + " " + currentEntry.mLocale, currentEntry);
        }

        for (int i = 0; i < entryList.size(); i++) {
            TrendingNewsCategoriesDatabaseHelper$CategoryEntry newEntry =
                    (TrendingNewsCategoriesDatabaseHelper$CategoryEntry) entryList.get(i);
            String key = newEntry.mCategory + " " + newEntry.mLocale;
            if (currentEntriesMap.containsKey(key)) {
                TrendingNewsCategoriesDatabaseHelper$CategoryEntry currentEntry =
                        currentEntriesMap.get(key);
                // The stored category and preference are kept, the rest comes from the new entry.
                ContentValues values =
                        TrendingNewsCategoriesDatabaseHelper$CategoryEntry.createContentValues(
                                currentEntry.mCategory,
                                currentEntry.mIsPreference,
                                newEntry.mIsDisplayed,
                                newEntry.mLocale,
                                newEntry.mCanonicalName,
                                newEntry.mParentName,
                                newEntry.mImageWidth,
                                newEntry.mImageHeight,
                                newEntry.mImageUrl);
                // The row is matched by its stored id rather than by the key, so only that exact
                // row changes.
                dbHelper.getWritableDatabase().update("TRENDING_NEWS_CATEGORIES", values,
                        "categoryId = ?", new String[] {Long.toString(currentEntry.mId)});

                // Removing the matched key leaves only stored rows absent from the new list. A
                // second new entry with the same key then finds no match and is inserted as
                // another row.
                currentEntriesMap.remove(key);
            } else {
                // New categories take their preference flag from the incoming entry, since there
                // is no stored value to keep.
                dbHelper.getWritableDatabase().insert("TRENDING_NEWS_CATEGORIES", null,
                        TrendingNewsCategoriesDatabaseHelper$CategoryEntry.createContentValues(
                                newEntry.mCategory,
                                newEntry.mIsPreference,
                                newEntry.mIsDisplayed,
                                newEntry.mLocale,
                                newEntry.mCanonicalName,
                                newEntry.mParentName,
                                newEntry.mImageWidth,
                                newEntry.mImageHeight,
                                newEntry.mImageUrl));
            }
        }

        // Entries missing from the new list are hidden rather than deleted.
        for (String key : currentEntriesMap.keySet()) {
            TrendingNewsCategoriesDatabaseHelper$CategoryEntry removedEntry =
                    currentEntriesMap.get(key);
            ContentValues values =
                    TrendingNewsCategoriesDatabaseHelper$CategoryEntry.createContentValues(
                            removedEntry.mCategory,
                            removedEntry.mIsPreference,
                            false,
                            removedEntry.mLocale,
                            removedEntry.mCanonicalName,
                            removedEntry.mParentName,
                            removedEntry.mImageWidth,
                            removedEntry.mImageHeight,
                            removedEntry.mImageUrl);
            dbHelper.getWritableDatabase().update("TRENDING_NEWS_CATEGORIES", values,
                    "categoryId = ?", new String[] {Long.toString(removedEntry.mId)});
        }
        return null;
    }

    /**
     * All work happens in doInBackground, so nothing is done on completion.
     */
    @Override
    public void onPostExecute(Void result) {}
}
