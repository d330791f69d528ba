/*
 * Reads open tabs from the older browser's SQLite database into two lists, one regular and one
 * incognito, which the getters return directly. loadOpenTabsLists must run on the UI thread and
 * fills the lists once; after a load succeeds, later calls add nothing. The incognito table is
 * read only when the health flag file exists and the database version is at least
 * PRIVATE_BROWSING_DB_VERSION. Each row becomes a PreSlateOpenTab that shares the same tab
 * restorer.
 */
package com.amazon.slate.migration.tabs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.slate.migration.PreSlateBrowserDatabase;
import com.amazon.slate.migration.PreSlateTabRestorer;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.ThreadUtils;
import org.chromium.base.VisibleForTesting;

/**
 * Extracts and parses open tabs from a pre-Slate browser database.
 */
public class PreSlateOpenTabsExtractor {

    /**
     * These positions follow the order of COLUMNS below, not the table's own column layout.
     */
    private static final int INDEX_URL = 0;
    private static final int INDEX_SELECTED = 1;
    /**
     * The private tabs table is read only from this database version onward; lower versions skip
     * it.
     */
    private static final int PRIVATE_BROWSING_DB_VERSION = 37;

    private static final String TABS_TABLE_NAME = "tabs";
    private static final String PRIVATE_TABS_TABLE_NAME = "private_tabs";
    private static final String[] COLUMNS = { "url", "selected" };
    /**
     * Rows with is_home set are left out. Ordering by position keeps the saved tab order, so the
     * tabs are restored in the same sequence.
     */
    private static final String SELECTION = "is_home=0";
    private static final String ORDER_BY = "position ASC";

    private final PreSlateBrowserDatabase mBrowserDatabase;
    private final PreSlateHealthChecker mHealthChecker;
    private final PreSlateTabRestorer mTabRestorer;

    /**
     * The getters return these same instances, so callers see the contents as they stand and share
     * any changes made to them.
     */
    private final List<PreSlateOpenTab> mOpenTabs = new ArrayList<>();
    private final List<PreSlateOpenTab> mOpenIncognitoTabs = new ArrayList<>();
    private boolean mLoaded;

    @VisibleForTesting
    PreSlateOpenTabsExtractor(
            PreSlateBrowserDatabase browserDatabase,
            PreSlateHealthChecker healthChecker,
            PreSlateTabRestorer tabRestorer) {
        mBrowserDatabase = browserDatabase;
        mHealthChecker = healthChecker;
        mTabRestorer = tabRestorer;
    }

    public PreSlateOpenTabsExtractor(Context context, PreSlateTabRestorer tabRestorer) {
        this(
                new PreSlateBrowserDatabase(context),
                new PreSlateHealthChecker(context),
                tabRestorer);
    }

    /**
     * Unmarshals open tabs and open incognito tabs lists from the pre-slate browser database.
     * Must be called on the UI thread.
     */
    public void loadOpenTabsLists() {
        ThreadUtils.assertOnUiThread();
        // If no database file exists, both lists stay empty and mLoaded stays false, so a later
        // call checks again. Once a load succeeds, mLoaded stops a second load from appending
        // duplicate rows.
        if (mBrowserDatabase.exists() && !mLoaded) {
            SQLiteDatabase database = mBrowserDatabase.open();
            try {
                retrieveOpenTabsFromTable(database, TABS_TABLE_NAME, mOpenTabs);
                if (shouldRestorePrivateBrowsingTabs(database)) {
                    retrieveOpenTabsFromTable(database, PRIVATE_TABS_TABLE_NAME,
                            mOpenIncognitoTabs);
                }
            } finally {
                // Closed in finally so a failed query does not leave the database open. The
                // exception still propagates and mLoaded is not set.
                database.close();
            }
            mLoaded = true;
        }
    }

    /**
     * @return open tabs that could be migrated from the pre-slate database
     */
    public List<PreSlateOpenTab> getOpenTabs() {
        return mOpenTabs;
    }

    /**
     * @return open incognito tabs that could be migrated from the pre-slate database
     */
    public List<PreSlateOpenTab> getOpenIncognitoTabs() {
        return mOpenIncognitoTabs;
    }

    private boolean shouldRestorePrivateBrowsingTabs(SQLiteDatabase database) {
        // Both conditions must hold. For example, a version 37 database without the flag file
        // yields no incognito tabs.
        return mHealthChecker.healthyOnPause() &&
                database.getVersion() >= PRIVATE_BROWSING_DB_VERSION;
    }

    private void retrieveOpenTabsFromTable(SQLiteDatabase database, String tableName,
            List<PreSlateOpenTab> openTabs) {
        // The projection fetches only url and selected, and the other query arguments are null, so
        // there is no grouping or limit.
        Cursor cursor = database.query(tableName, COLUMNS, SELECTION, null, null, null, ORDER_BY);
        try {
            while (cursor.moveToNext()) {
                String url = cursor.getString(INDEX_URL);
                int selected = cursor.getInt(INDEX_SELECTED);
                openTabs.add(new PreSlateOpenTab(mTabRestorer, url, selected));
            }
        } finally {
            // Closed even if reading a row throws. Rows already added stay in the list.
            cursor.close();
        }
    }

}
