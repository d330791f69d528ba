package com.amazon.cloud9.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * A tab data manager.
 */
public class TabsDataManager extends SQLiteDataManager {

    /**
     * Projection for open tab queries. Every name here must exist because TabResultSet reads each
     * column by name when building a TabData.
     */
    private static final String[] TABS_COLUMNS = new String[] {
        "_id",
        "position",
        "selected",
        "url",
        "app_id",
        "history_index",
        "is_home",
        "is_private",
        "title",
    };

    /**
     * Column order here must match the TAB_HISTORY_COLUMN_INDEX_* constants below, which read the
     * cursor by position.
     */
    private static final String[] TAB_HISTORY_PROJECTION = new String[] {
        "tab_id",
        "history_index",
        "data",
    };

    public static final int TAB_HISTORY_COLUMN_INDEX_TAB_ID = 0;
    public static final int TAB_HISTORY_COLUMN_INDEX_HISTORY_INDEX = 1;
    public static final int TAB_HISTORY_COLUMN_INDEX_DATA = 2;
    public static final int EMPTY_TAB_HISTORY_INDEX = -1;

    /**
     * Per-tab history lives in a separate pair of stores on the same helper. It is cleared
     * alongside the tab stores in clearTabsHistory, clearStorage and clearAll.
     */
    private final SQLiteDataManager tabHistory;

    @VisibleForTesting
    public TabsDataManager(final SQLiteOpenHelper dbHelper,
                                final int openTabsLimit) {
        // The public (false) and private (true) tab stores share one helper and both receive
        // openTabsLimit.
        super(dbHelper,
                new TabsContentStore(dbHelper, false, openTabsLimit),
                new TabsContentStore(dbHelper, true, openTabsLimit));
        this.tabHistory = new SQLiteDataManager(dbHelper,
                new TabHistoryContentStore(dbHelper, false),
                new TabHistoryContentStore(dbHelper, true));
    }

    /**
     * Retrieves an open tabs {@link ResultSet} for a chosen tab type.
     *
     * The tabs are returned in the position order.
     *
     * @param isPrivate true if the open tabs should be private
     *
     * @return a {@code ResultSet} instance with all open tabs of the
     *         corresponding type
     */
    public ResultSet<TabData> getTabs(final boolean isPrivate) {
        return new TabResultSet(getContentStore(isPrivate).query(
                TABS_COLUMNS,
                null, null,
                "position"));
    }

    /**
     * Retrieves the open tab data for the currently selected tab for a given type.
     *
     * @param isPrivate whether to retrieve data for the private tabs
     * @return new instance of {@link TabData} for the currently selected tab
     */
    @CheckForNull
    public TabData getSelectedTabData(final boolean isPrivate) {
        // Filters on selected = 1. If more than one row matches, only the first is returned.
        final TabResultSet tabs = new TabResultSet(getContentStore(isPrivate).query(
                TABS_COLUMNS,
                "selected",
                String.valueOf(1),
                null));
        // Closed in finally so the cursor is released even when reading the row throws. Returns
        // null when no tab is selected.
        try {
            return tabs.hasNext() ? tabs.next() : null;
        } finally {
            tabs.close();
        }
    }

    /**
     * Retrieves the tab id for a given tab position.
     *
     * @param isPrivate true if private tab store should be checked
     * @param position position of the tab to retrieve the id for
     * @return tab id, if exists, -1 otherwise
     */
    public long getTabIdByPosition(final boolean isPrivate,
                                final long position) {
        // Per the contract, yields -1 when no tab sits at this position. removeTab relies on that
        // value.
        return ContentStores.getLong(getContentStore(isPrivate).query(
                "_id",
                "position",
                String.valueOf(position)));
    }

    /**
     * Inserts the data of a new open tab with a given id at a given position.
     *
     * @param id tab id to set in
     * @param appId tab app id
     * @param position tab position in the tab strip
     * @param isPrivate true if tab is private, false - otherwise
     * @param isHome true if the tab is a home tab
     */
    public long insertTab(final long id,
                            @CheckForNull final String appId,
                            final int position,
                            final boolean isPrivate,
                            final boolean isHome) {
        // Capacity 5 matches the five values put below. The url, title, selected and history_index
        // columns are left unset.
        final ContentValues values = new ContentValues(5);
        values.put("_id", id);
        values.put("position", position);
        values.put("app_id", appId);
        values.put("is_private", isPrivate);
        values.put("is_home", isHome);
        // The isPrivate flag both picks the store and is written into the is_private column, so
        // the two always agree.
        return getContentStore(isPrivate).insert(values);
    }

    /**
     * Sets a flag for a tab that it is a home tab.
     *
     * @param isPrivate tab type
     * @param tabId of the tab to update
     * @param isHome new home tab status
     */
    public void setTabIsHome(final boolean isPrivate,
                               final long tabId,
                               final boolean isHome) {
        final ContentValues values = new ContentValues(1);
        values.put("is_home", isHome);
        // Any count other than 1, such as an unknown tab id, is only logged and not thrown.
        if (getContentStore(isPrivate).update(values, tabId) != 1) {
            log.error("Failed to update tab isHome for tab " + tabId);
        }
    }

    /**
     * Resolves the current history index for a tab.
     *
     * @param isPrivate true if the private store should be used
     * @param id tab id to lookup
     */
    public int getCurrentHistoryIndex(final boolean isPrivate,
                                        final long id) {
        return ContentStores.getInt(getContentStore(isPrivate).query(
                "history_index",
                "_id",
                String.valueOf(id)));
    }

    /**
     * Removes the entire history for a given tab.
     *
     * @param isPrivate if true, the private store is used
     * @param id tab id to clear the history for
     */
    public void clearTabHistory(final boolean isPrivate, final long id) {
        applyOperations(new Callable<Void>() {
            @Override
            @Nullable
            public Void call() throws Exception {
                // The index is reset before the rows are deleted, and both run inside one
                // applyOperations call.
                updateTabHistoryIndex(isPrivate, id, EMPTY_TAB_HISTORY_INDEX);
                getTabHistoryContentStore(isPrivate).delete(
                        "tab_id",
                        String.valueOf(id));
                return null;
            }
        });
    }

    /**
     * Removes the entire open tab browsing history for both types of tabs (private and not).
     */
    public void clearTabsHistory() {
        // One ContentValues instance is shared by both updateAll calls. Every tab of both types
        // ends with the empty history_index.
        final ContentValues values = new ContentValues(1);
        values.put("history_index", EMPTY_TAB_HISTORY_INDEX);
        applyOperations(new Callable<Void>() {
            @Override
            @Nullable
            public Void call() throws Exception {
                // clean up the state
                getContentStore(true).updateAll(values);
                getContentStore(false).updateAll(values);

                // clean up all the backstacks
                tabHistory.clearAll();
                return null;
            }
        });
    }

    /**
     * Adds a history item for a given tab.
     *
     * @param isPrivate if true, the private store is used
     * @param id tab id to add the history item for
     * @param historyItem history item data to store
     */
    public void addTabHistoryItem(final boolean isPrivate,
                                    final long id,
                                    final byte[] historyItem) {
        applyOperations(new Callable<Void>() {
            @Override
            @Nullable
            public Void call() throws Exception {
                // The next slot is the current index + 1. For example, a tab at index 3 gets its
                // item stored at 4 and its index set to 4. A freshly cleared tab (index -1) stores
                // its first item at 0.
                final int nextIndex = getCurrentHistoryIndex(isPrivate, id) + 1;
                insertTabHistoryItem(isPrivate, id, nextIndex, historyItem);
                // The item is inserted first. From nextIndex 100 upward the insert still happens,
                // but this index update is skipped, because updateTabHistoryIndex ignores values
                // of 100 and above.
                updateTabHistoryIndex(isPrivate, id, nextIndex);
                return null;
            }
        });
    }

    /**
     * Updates the current history index of the tab.
     *
     * @param isPrivate if true, the private store is used
     * @param id tab id to set the current history index for
     * @param historyIndex new history index for the tab; indexes of 100 and above are ignored
     */
    public void updateTabHistoryIndex(final boolean isPrivate,
                                    final long id,
                                    final int historyIndex) {
        // Values of 100 and above are dropped silently, with no log. Negative values are not
        // checked.
        if (historyIndex < 100) {
            final ContentValues values = new ContentValues(1);
            values.put("history_index", historyIndex);
            final int updateCount = getContentStore(isPrivate).update(values, id);
            if (updateCount == 1) {
                if (log.isDebugEnabled()) {
                    log.debug("Updated current history index to " + historyIndex + " for tab " + id);
                }
            } else {
                log.error("Failed to update current history index for tab " + id);
            }
        }
    }

    /**
     * Updates a tab URL.
     *
     * @param isPrivate if true, the private store is used
     * @param id tab id to update the URL for
     * @param url new URL for the tab
     */
    public void updateTabUrl(final boolean isPrivate,
                                final long id,
                                final String url) {
        final ContentValues values = new ContentValues(1);
        values.put("url", url);
        // The update count is ignored, so an unknown id is a silent no-op.
        getContentStore(isPrivate).update(values, id);
    }

    /**
     * Updates a tab title.
     *
     * @param isPrivate if true, the private store is used
     * @param id tab id to update the title for
     * @param title new title for the tab
     */
    public void updateTabTitle(final boolean isPrivate,
                                final long id,
                                final String title) {
        final ContentValues values = new ContentValues(1);
        values.put("title", title);
        getContentStore(isPrivate).update(values, id);
    }

    /**
     * Sets a current tab.
     *
     * @param isPrivate if true, the private store is used
     * @param id tab id to set as a current tab
     */
    public void setCurrentTab(final boolean isPrivate, final long id) {
        final SQLiteContentStore contentStore = getContentStore(isPrivate);
        final ContentValues deselectedValues = new ContentValues(1), selectedValues = new ContentValues(1);
        deselectedValues.put("selected", 0);
        selectedValues.put("selected", 1);
        applyOperations(new Callable<Void>() {
            @Override
            @Nullable
            public Void call() throws Exception {
                // All currently selected rows are cleared before the target is set, so at most one
                // tab is selected afterwards. If id does not exist, no tab stays selected.
                contentStore.update(
                        deselectedValues,
                        "selected",
                        String.valueOf(1));
                contentStore.update(selectedValues, id);
                return null;
            }
        });
    }

    /**
     * Deletes a tab from the database.
     *
     * @param isPrivate whether we should delete the tab in the private or public section.
     * @param position position of the tab to remove
     * @return the id of the tab that was removed
     */
    public long removeTab(final boolean isPrivate, final long position) {
        // The id is resolved before deleting, because the tab row is deleted by position while its
        // history rows are keyed by tab_id.
        final long id = getTabIdByPosition(isPrivate, position);
        if (id != -1L) {
            // The tab row and its history are deleted within one applyOperations call. A false
            // result is only logged, and the id is still returned.
            if (!applyOperations(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    getContentStore(isPrivate).delete("position", String.valueOf(position));
                    getTabHistoryContentStore(isPrivate).delete("tab_id", String.valueOf(id));
                    return true;
                }
            })) {
                log.error("Couldn't remove tab at position {}", position);
            }
        }
        // Returns -1 when no tab was found at the position. In that case nothing is deleted.
        return id;
    }

    /**
     * Writes one history row for the tab. The caller decides the index.
     */
    private void insertTabHistoryItem(boolean isPrivate, long id, int index, byte[] historyItem) {
        ContentValues values = new ContentValues(3);
        values.put("tab_id", id);
        values.put("history_index", index);
        values.put("data", historyItem);
        getTabHistoryContentStore(isPrivate).insert(values);

        if (log.isDebugEnabled()) {
            log.debug("Added history item for tab " + id);
        }
    }

    @VisibleForTesting
    public Map<Long, ArrayList<byte[]>> getTabHistoryItems(boolean isPrivate) {
        Map<Long, ArrayList<byte[]>> tabs = new HashMap<Long, ArrayList<byte[]>>();
        // Rows are ordered by history_index, so each tab's list is in history order.
        Cursor c = getTabHistoryContentStore(isPrivate).query(
                TAB_HISTORY_PROJECTION, null,  null,
                "history_index", 0);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    long tabId = -1;
                    try {
                        // tab_id is read as a long to key the map.
                        tabId = c.getLong(TAB_HISTORY_COLUMN_INDEX_TAB_ID);
                        byte[] item = c.getBlob(TAB_HISTORY_COLUMN_INDEX_DATA);

                        if (!tabs.containsKey(tabId)) {
                            tabs.put(tabId, new ArrayList<byte[]>());
                        }
                        tabs.get(tabId).add(item);
                    } catch (IllegalStateException e) {
                        log.error("Unable to read tab history data", e);
                        // A read failure empties that tab's list collected so far. If the failure
                        // happened while reading tab_id, tabId is still -1 and nothing is cleared.
                        // Later rows for the same tab are still appended.
                        if (tabId != -1 && tabs.containsKey(tabId)) {
                            tabs.get(tabId).clear();
                        }
                    }
                }
            } finally {
                c.close();
            }
        }
        return tabs;
    }

    /**
     * Deletes all tab data from the database.
     *
     * @param isPrivate determines whether tab data to delete is private or public.
     */
    public void clearStorage(boolean isPrivate) {
        // delete open tabs data
        getContentStore(isPrivate).deleteAll();

        // delete tab backstacks
        getTabHistoryContentStore(isPrivate).deleteAll();
    }

    @VisibleForTesting
    public SQLiteContentStore getTabHistoryContentStore(boolean isPrivate) {
        return tabHistory.getContentStore(isPrivate);
    }

    @Override
    public int clearAll() {
        // The result is the sum of the history store's count and the tab stores' count.
        int result = tabHistory.clearAll();
        return result + super.clearAll();
    }


    /**
     * Maps the current cursor row to a TabData by column name, using the TABS_COLUMNS projection.
     */
    private static class TabResultSet extends CursorResultSet<TabData> {

        public TabResultSet(Cursor delegate) {
            super(delegate);
        }

        @Override
        public TabData getCurrentItem() {
            return new TabData(
                    getLong("_id"),
                    getInt("position"),
                    getString("url"),
                    getString("title"),
                    getString("app_id"),
                    getInt("history_index"),
                    getBoolean("is_home"),
                    getBoolean("selected"),
                    getBoolean("is_private"));
        }
    }

    /**
     * A data holder for the tab data instances contained in an open tab {@link ResultSet}.
     *
     */
    public static class TabData {
        /** Id of the tab. */
        public final long id;
        /** Position of the tab in the tab strip. ZERO-BASED index. */
        public final int position;
        /** URL of the tab. */
        public String url;
        /** Title of the tab. */
        public String title;
        /** App id of the tab, may be null. */
        public String appId;
        /** Current history index of the tab. */
        public int historyIndex;
        /** True if the tab is a home tab. */
        public boolean isHome;
        /** True if the tab is selected. */
        public boolean selected;
        /** true if the tab is private. */
        public boolean isPrivate;

        public TabData(final long id,
                        final int position,
                        final String url,
                        final String title,
                        final String appId,
                        final int historyIndex,
                        final boolean isHome,
                        final boolean selected,
                        final boolean isPrivate) {
            this.id = id;
            this.position = position;
            this.url = url;
            this.title = title;
            this.appId = appId;
            this.historyIndex = historyIndex;
            this.isHome = isHome;
            this.selected = selected;
            this.isPrivate = isPrivate;
        }
    }
}
