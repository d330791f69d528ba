package com.amazon.slate.migration.bookmarks;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.slate.migration.MigrationPreferences;
import com.amazon.slate.partnerbookmarks.DefaultBookmarksProvider;

import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.bookmarks.BookmarkBridge;

/**
 * Migrates Bookmarks from previous Slate versions to the latest version.
 *
 * Once the Bookmarks have been extracted from the old database, we commit the bookmarks using the
 * {@link BookmarkBridge} API. This takes place after the bookmark model has been loaded.
 */
public class BookmarksMigrator {

    /**
     * Key under which MigrationPreferences keeps the bookmark migration state.
     */
    public static final String BOOKMARKS_MIGRATED_KEY = "bookmarks_migrated";

    private final BookmarksMigrationObserverFactory mObserverFactory;
    private final MigrationPreferences mMigrationPreferences;
    private final DefaultBookmarksProvider mDefaultBookmarksProvider;

    public BookmarksMigrator(
            SharedPreferences sharedPreferences, DefaultBookmarksProvider defaultBookmarksProvider) {
        this(
                new BookmarksMigrationObserverFactory(),
                new MigrationPreferences(
                        sharedPreferences, BOOKMARKS_MIGRATED_KEY, "Bookmarks") /* migrationPrefs */,
                defaultBookmarksProvider);
    }

    @VisibleForTesting
    BookmarksMigrator(
            BookmarksMigrationObserverFactory observerFactory,
            MigrationPreferences migrationPreferences,
            DefaultBookmarksProvider defaultBookmarksProvider) {
        mObserverFactory = observerFactory;
        mMigrationPreferences = migrationPreferences;
        mDefaultBookmarksProvider = defaultBookmarksProvider;
    }

    /** Runs migration code if the migration preferences say it should run. */
    public void migrate(Context context, BookmarkBridge bridge) {
        // Default bookmarks are loaded exactly once on either path: here when no migration is
        // pending, or by the observer after migration ends.
        if (!mMigrationPreferences.shouldMigrate()) {
            // No migration is pending, so default bookmarks can be added now.
            if (mDefaultBookmarksProvider != null) {
                mDefaultBookmarksProvider.loadBookmarks();
            }
        } else {
            BookmarksMigrationModelObserver observer =
                    mObserverFactory.createObserver(
                            context,
                            bridge,
                            mMigrationPreferences,
                            mDefaultBookmarksProvider);
            // If the model is already loaded, start migration directly. Otherwise register the
            // observer so bookmarkModelLoaded starts it later.
            if (bridge.isBookmarkModelLoaded()) {
                observer.bookmarkModelLoaded();
            } else {
                bridge.addObserver(observer);
            }
        }
    }

    public MigrationPreferences getMigrationPreferences() {
        return mMigrationPreferences;
    }
}
