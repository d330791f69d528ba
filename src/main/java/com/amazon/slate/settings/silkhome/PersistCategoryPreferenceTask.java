/*
 * Saves one category's preferred flag from a settings row to the categories table. The category's
 * entry is looked up in the activity's id-to-entry map and its preference field is overwritten in
 * place, so the map stays in step with the stored row. The whole row is then written again by id,
 * with every column taken from that entry.
 */
package com.amazon.slate.settings.silkhome;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.slate.news.TrendingNewsCategoriesDatabaseHelper;
import com.amazon.slate.news.TrendingNewsCategoriesDatabaseHelper$CategoryEntry;
import com.amazon.slate.settings.silkhome.CategoryRow$ChildCategoryRow;

public final class PersistCategoryPreferenceTask implements Runnable {
    public final TrendingNewsCategorySettingsActivity activity;
    public final CategoryRow$ChildCategoryRow row;

    public PersistCategoryPreferenceTask(TrendingNewsCategorySettingsActivity settingsActivity, CategoryRow$ChildCategoryRow childCategoryRow) {
        this.activity = settingsActivity;
        this.row = childCategoryRow;
    }

    @Override
    public final void run() {
        TrendingNewsCategorySettingsActivity settingsActivity = this.activity;
        TrendingNewsCategoriesDatabaseHelper$CategoryEntry categoryEntry = (TrendingNewsCategoriesDatabaseHelper$CategoryEntry) settingsActivity.mIdToEntry.get(this.row.mCategoryId);
        categoryEntry.mIsPreference = this.row.mIsPreferedCategory;
        // The helper is built on the activity as its context, and each run opens its own writable
        // connection.
        SQLiteDatabase writableDatabase = new TrendingNewsCategoriesDatabaseHelper(settingsActivity).getWritableDatabase();
        ContentValues createContentValues = TrendingNewsCategoriesDatabaseHelper$CategoryEntry.createContentValues(categoryEntry.mCategory, categoryEntry.mIsPreference, categoryEntry.mIsDisplayed, categoryEntry.mLocale, categoryEntry.mCanonicalName, categoryEntry.mParentName, categoryEntry.mImageWidth, categoryEntry.mImageHeight, categoryEntry.mImageUrl);
        try {
            // The update matches on the entry's stored id, not on the row's id, and changes at
            // most the rows with that id. The finally block closes the connection even when the
            // update throws.
            writableDatabase.update("TRENDING_NEWS_CATEGORIES", createContentValues, "categoryId = ?", new String[]{Long.toString(categoryEntry.mId)});
        } finally {
            writableDatabase.close();
        }
    }
}
