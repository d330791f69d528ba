/*
 * Connects bookmark migration to the generic data recovery click listener. The constructor gives
 * the base class the activity's root decor view, the shared preferences, the key
 * "bookmarks_migrated" and three bookmark message strings. migrate hands the stored activity and
 * BookmarkBridge to the migrator, and resetPreferences resets through the migrator's own migration
 * preferences.
 */
package com.amazon.slate.preferences.datarecovery.bookmarks;

import android.app.Activity;
import android.content.SharedPreferences;

import com.amazon.slate.R;
import com.amazon.slate.migration.bookmarks.BookmarksMigrator;
import com.amazon.slate.preferences.datarecovery.DataRecoveryClickListener;

import org.chromium.chrome.browser.bookmarks.BookmarkBridge;

public class BookmarksDataRecoveryClickListener extends DataRecoveryClickListener {

    private final Activity mActivity;
    private final BookmarkBridge mBridge;
    private final BookmarksMigrator mMigrator;

    public BookmarksDataRecoveryClickListener(
            Activity activity,
            SharedPreferences preferences,
            BookmarkBridge bridge,
            BookmarksMigrator migrator) {
        super(activity.getWindow().getDecorView(),
                preferences,
                "bookmarks_migrated",
                R.string.prefs_started_bookmarks_migration,
                R.string.prefs_finished_bookmarks_migration,
                R.string.prefs_failed_bookmarks_migration);
        mActivity = activity;
        mBridge = bridge;
        mMigrator = migrator;
    }

    @Override
    public void migrate() {
        // The activity and bridge captured in the constructor are passed through unchanged, so
        // they must still be valid when the base class calls migrate.
        mMigrator.migrate(mActivity, mBridge);
    }

    @Override
    public void resetPreferences() {
        // Unlike the downloads listener, this reset goes through the migrator's preferences object
        // rather than writing the inherited SharedPreferences key directly.
        mMigrator.getMigrationPreferences().resetToRetryOnce();
    }
}
