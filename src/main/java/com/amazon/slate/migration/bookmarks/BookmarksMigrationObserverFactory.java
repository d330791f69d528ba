/*
 * Builds a BookmarksMigrationModelObserver whose extractor reads from the pre-Slate database tied
 * to the given context. BookmarksMigrator depends on this type rather than building the observer
 * itself, so the factory can be replaced.
 */
package com.amazon.slate.migration.bookmarks;

import android.content.Context;

import com.amazon.slate.migration.MigrationPreferences;
import com.amazon.slate.partnerbookmarks.DefaultBookmarksProvider;

import org.chromium.chrome.browser.bookmarks.BookmarkBridge;

public class BookmarksMigrationObserverFactory {
    public BookmarksMigrationModelObserver createObserver(
            Context context,
            BookmarkBridge bridge,
            MigrationPreferences migrationPreferences,
            DefaultBookmarksProvider defaultBookmarksProvider) {
        return new BookmarksMigrationModelObserver(
                context, /* context */
                bridge, /* bookmarkBridge */
                new PreSlateBookmarksExtractor(context), /* extractor */
                migrationPreferences,
                defaultBookmarksProvider);
    }
}
