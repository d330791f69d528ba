/*
 * These tests check the rules that the tab history store, the pages store and two provider helpers
 * keep, on a database that lives only in memory. The tab history test inserts entries for tab 7
 * and reads them back as a string: each entry's one data byte in history order, then "@" and the
 * tab's own history_index. From that string it checks how forward entries are dropped and how the
 * history is held at a hundred entries. The other tests check wildcard escaping in LIKE, how an
 * item URI narrows a selection, and how merged suggestions are renumbered.
 */
package com.amazon.cloud9.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the tabs' storage and the suggestions rest on. */
@RunWith(RobolectricTestRunner.class)
public class TabStoreRulesTest {

    /**
     * A null name gives an in-memory database that each test instance builds fresh. onCreate runs
     * only when the database is first opened, after the history and pages fields below have been
     * set, so the calls on them in onCreate are made on stores that already exist.
     */
    private final SQLiteOpenHelper dbs = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE tabs (_id INTEGER PRIMARY KEY, history_index INTEGER)");
            // Tab 7 is the only row, and its history_index starts as NULL. The history store is
            // expected to update this row, since historyOfTab reads it as the tab's current
            // position.
            db.execSQL("INSERT INTO tabs (_id) VALUES (7)");
            history.onCreate(db);
            pages.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    };
    private final TabHistoryContentStore history = new TabHistoryContentStore(dbs);
    private final PagesContentStore pages = new PagesContentStore(dbs, RuntimeEnvironment.getApplication());

    private void addHistory(int index) {
        final ContentValues values = new ContentValues();
        values.put("tab_id", 7);
        values.put("history_index", index);
        // The data is one byte equal to the index, so historyOfTab can show which insert each
        // entry came from. Every index used here is 100 or less, so it fits in the byte.
        values.put("data", new byte[] { (byte) index });
        history.insert(null, values);
    }

    private String historyOfTab() {
        // The fifth argument names history_index, the order the expected strings are written in.
        final Cursor cursor = history.query(null, new String[] { "data" }, "tab_id = 7", null, "history_index", 0);
        final StringBuilder out = new StringBuilder();
        while (cursor.moveToNext()) {
            out.append(cursor.getBlob(0)[0]).append(' ');
        }
        cursor.close();
        // There is only one tab row, so moveToFirst lands on tab 7.
        final Cursor tab = dbs.getReadableDatabase().rawQuery("SELECT history_index FROM tabs", null);
        tab.moveToFirst();
        out.append("@").append(tab.getInt(0));
        tab.close();
        return out.toString();
    }

    @Test
    public void aTabsHistoryDropsItsForwardEntriesAndKeepsTheLastHundred() {
        for (int i = 0; i < 3; i++) {
            addHistory(i);
        }
        // Going back one page and visiting another replaces the page that was ahead.
        addHistory(1);
        // Inserting at index 1 while entries 0 to 2 exist removes 1 and 2 and stores the new 1.
        // That leaves "0 1", and the tab now points at index 1.
        assertEquals("0 1 @1", historyOfTab());

        for (int i = 2; i < 100; i++) {
            addHistory(i);
        }
        addHistory(100);
        final Cursor cursor = history.query(null, null, "tab_id = 7", null, null, 0);
        // The inserts have reached index 100, which would make 101 entries, so one is dropped to
        // keep the hundred. The tab's index then reads 99 rather than 100, so the remaining
        // entries sit one place lower.
        assertEquals(100, cursor.getCount());
        cursor.close();
        assertEquals("@99", historyOfTab().substring(historyOfTab().indexOf('@')));
        // The next page goes after the current one; the page before it stays.
        addHistory(100);
        // Again 101 entries are trimmed to 100 and the tab stays at 99. The data ends 99, 100,
        // then the new 100.
        assertTrue(historyOfTab().endsWith(" 99 100 100 @99"));
    }

    @Test
    public void typedWildcardsMatchOnlyThemselves() {
        final ContentValues percent = new ContentValues();
        // The stored URL holds a literal '%'. The store is expected to fill the domain column from
        // the URL on its own.
        percent.put("url", "https://example.com/100%25");
        pages.insert(null, percent);
        final ContentValues other = new ContentValues();
        other.put("url", "https://example.com/1000");
        pages.insert(null, other);

        // ESCAPE names the backslash that escapeWildcards puts before wildcards. Unescaped, "100%"
        // would also match ".../1000" and the count would be 2.
        final Cursor cursor = pages.query(null, new String[] { "url", "domain" }, "url LIKE ? ESCAPE '\\'",
                new String[] { SqlUtils.escapeWildcards("https://example.com/100%") + "%" }, null, 0);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("example.com", cursor.getString(1));
        cursor.close();
    }

    @Test
    public void itemUrisRestrictTheSelectionToTheirItem() {
        final Uri item = Uri.parse("content://com.amazon.cloud9/tabs/12");
        // With 101, the caller's selection is wrapped in parentheses and AND-ed with the URI's
        // last segment as _id. With 1, it passes through unchanged.
        assertEquals("(position > 1) AND _id = 12", Providers.restrictId(item, 101, "position > 1"));
        assertEquals("_id = 12", Providers.restrictId(item, 101, null));
        assertEquals("position > 1", Providers.restrictId(item, 1, "position > 1"));
        // The path decodes to a' OR 1. It ends up as one quoted literal with its quote doubled,
        // not as extra SQL.
        assertEquals("_id = 'a'' OR 1'", Providers.restrictId(Uri.parse("content://x/home/a'%20OR%201"), 101, null));
    }

    @Test
    public void mergedSuggestionsAreNumberedInOrder() {
        final MatrixCursor rows = new MatrixCursor(new String[] { "_id", "text" });
        rows.addRow(new Object[] { 5, "a" });
        rows.addRow(new Object[] { 5, "b" });
        // Both rows carry _id 5, but the wrapper reports each row's position as its _id and passes
        // the other columns through.
        final Cursor cursor = new SequentialIndexCursor(rows);
        cursor.moveToPosition(1);
        assertEquals(1, cursor.getLong(0));
        assertEquals("b", cursor.getString(1));
    }
}
