/*
 * Holds the categories database helper and a sequenced task runner. DatabaseUpdateAsyncTask reads
 * mDbHelper from an instance of this class when it queries, inserts and updates category rows.
 */
package com.amazon.slate.news;

import com.amazon.slate.contentservices.MSNCategoryFetcher;

import org.chromium.base.task.SequencedTaskRunner;
import org.chromium.base.task.TaskRunner;

/**
 * TrendingCategoriesDatabaseUpdateHelper handles updating trending news categories in the SQL
 * database.
 */
public final class TrendingCategoriesDatabaseUpdateHelper {
    public final TrendingNewsCategoriesDatabaseHelper mDbHelper;
    public final TaskRunner mTaskRunner;

    public TrendingCategoriesDatabaseUpdateHelper(
            TrendingNewsCategoriesDatabaseHelper dbHelper,
            MSNCategoryFetcher newsCategoryFetcher,
            SequencedTaskRunner taskRunner) {
        mDbHelper = dbHelper;
        mTaskRunner = taskRunner;
    }
}
