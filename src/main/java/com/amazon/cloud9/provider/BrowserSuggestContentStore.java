package com.amazon.cloud9.provider;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.CrossProcessCursorWrapper;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.android.os.Handlers;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.prerender.titlebarsuggestion.TitleBarSuggestionEvent;
import com.amazon.cloud9.search.SearchEngine;
import com.amazon.cloud9.search.SearchEngines;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Provider for URL suggestions.  Returns a mix of previously visited pages and search engine
 * suggestions, following Android conventions.
 * 
 * See {@link android.app.SearchableInfo} for details.
 */
public class BrowserSuggestContentStore extends AbstractContentStore {

    /**
     * Used in place of a caller limit of 0.
     */
    public static final int SUGGEST_LIMIT = 10;
    /**
     * Search engine suggestions are fetched only while fewer than this many rows are already
     * collected.
     */
    public static final int SUGGEST_WEB_SEARCH_LIMIT = 7;

    /**
     * These indexes follow the order of SUGGEST_COLUMNS. SUGGEST_PROJECTION_PAGES and every
     * hardcoded row must list their values in that same order, or the merged cursors will not line
     * up.
     */
    public static final int SUGGEST_COLUMN_INDEX_ID = 0;
    public static final int SUGGEST_COLUMN_INDEX_INTENT_ACTION = 1;
    public static final int SUGGEST_COLUMN_INDEX_INTENT_DATA = 2;
    public static final int SUGGEST_COLUMN_INDEX_INTENT_EXTRA_DATA = 3;
    public static final int SUGGEST_COLUMN_INDEX_TEXT_1 = 4;
    public static final int SUGGEST_COLUMN_INDEX_TEXT_2 = 5;
    public static final int SUGGEST_COLUMN_INDEX_TEXT_2_URL = 6;
    public static final int SUGGEST_COLUMN_INDEX_ICON_1 = 7;
    public static final int SUGGEST_COLUMN_INDEX_QUERY = 8;

    @SuppressWarnings(value = "MS_MUTABLE_ARRAY", justification = "avoid copying for efficiency")
    public static final String[] SUGGEST_COLUMNS = new String[] {
        BaseColumns._ID,
        SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
        SearchManager.SUGGEST_COLUMN_INTENT_DATA,
        SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
        SearchManager.SUGGEST_COLUMN_TEXT_1,
        SearchManager.SUGGEST_COLUMN_TEXT_2,
        SearchManager.SUGGEST_COLUMN_TEXT_2_URL,
        SearchManager.SUGGEST_COLUMN_ICON_1,
        SearchManager.SUGGEST_COLUMN_QUERY };

    // Drawable resource ids as strings
    public static final String SUGGEST_ICON_HISTORY =
        String.valueOf(R.drawable.suggest_icon_history);
    public static final String SUGGEST_ICON_BOOKMARK =
        String.valueOf(R.drawable.suggest_icon_bookmark);
    public static final String SUGGEST_ICON_SEARCH =
        String.valueOf(R.drawable.suggest_icon_search);
    public static final String SUGGEST_ICON_WEB =
        String.valueOf(R.drawable.suggest_icon_web);

    /**
     * Shared by build() when nothing was added and by queryWebSearch() when there is no engine. It
     * has no rows, so reading any value from it throws.
     */
    protected static final Cursor EMPTY_CURSOR = new EmptyCursor(SUGGEST_COLUMNS);
    
    protected final Context context;
    protected final SQLiteOpenHelper dbs;

    /**
     * Creates a new persistent store for URL suggestions.
     * 
     * @param context Context
     * @param dbs Database helper
     */
    public BrowserSuggestContentStore(
            final Context context,
            final SQLiteOpenHelper dbs) {
        this.context = context;
        this.dbs = dbs;
    }

    @Override
    public final String getType() {
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public final String getItemType() {
        return "vnd.android.cursor.item/vnd.android.search.suggest";
    }

    @Override
    public Cursor query(
            final Uri uri,
            final String[] projection,
            final String selection,
            final String[] selectionArgs,
            final String sortOrder,
            final int limit) {
        // The typed text arrives as the only selection argument; the other query parameters are
        // unused.
        assert projection == null;
        assert selection.equals("");
        assert selectionArgs.length == 1;
        assert selectionArgs[0] != null;
        assert sortOrder == null;

        final String query = selectionArgs[0];
        if (limit < 0) {
            throw new IllegalArgumentException("Limit must be >= 0: " + limit);
        }
        // For example, a limit of 0 gives room for 10 rows, and a limit of 3 gives room for 3.
        final int realLimit = (limit == 0) ? SUGGEST_LIMIT : limit;
        final MergeCursorBuilder cursors = new MergeCursorBuilder(realLimit);

        // Non-null when the query can be treated as a URL
        final String preverifiedUrl = Urls.searchToUrl(query);

        // An empty query skips the exact match and manual search rows, but still runs the page
        // queries below. There the title pattern becomes "%%", which matches every non-null title.
        if (!query.isEmpty()) {
            if (preverifiedUrl != null) {
                // Prefer an exact match from the pages table
                final Cursor urlCursor = queryPages("url = ?", new String[] { preverifiedUrl }, 1);
                // The exact-match query returns at most one row. If it returns none, a synthetic
                // row for the URL is used instead and the empty cursor is closed.
                if (urlCursor.getCount() > 0) {
                    cursors.addCursor(urlCursor);
                } else {
                    urlCursor.close();
                    cursors.addCursor(newSingletonCursor(
                        SUGGEST_COLUMNS,
                        new Object[] {
                            1, // __id
                            Intent.ACTION_SEARCH, // action
                            null, // data
                            NavigationRequestType.URL_BAR_SUGGESTION.name(), // extra data
                            Urls.toDomainLabel(preverifiedUrl), // text
                            null, // text2
                            preverifiedUrl, // text2Url
                            SUGGEST_ICON_WEB, // image
                            query, // intent query
                        }
                    ));
                }
            }
    
            // Offer a manual web search for queries that are not URIs
            if (!Urls.isUri(query)
                && !cursors.isFull()) {
                final BrowserApplication app = BrowserApplication.fromAndroidContext(context);
                // The manual search row goes after any URL row, so it appears below it.
                cursors.addCursor(newSingletonCursor(
                    SUGGEST_COLUMNS,
                    new Object[] {
                        1, // id
                        Intent.ACTION_WEB_SEARCH, // action
                        null, // data
                        NavigationRequestType.URL_BAR_SUGGESTION.name(), // extra data
                        query, // text
                        app.getString(app.getStringIdSearchSuggestionManualSearch()), // text2
                        null, // text2Url
                        SUGGEST_ICON_SEARCH, // image
                        query, // intent query
                    }
                ));
            }
        }

        // The exact URL is excluded here so it does not appear twice.
        if (preverifiedUrl != null) {
            if (!cursors.isFull()) {
                // Pages whose URL starts with the typed URL
                cursors.addCursor(queryPages(
                        "url LIKE ? ESCAPE '\\' AND url <> ?",
                        new String[] { SqlUtils.escapeWildcards(preverifiedUrl) + "%", preverifiedUrl },
                        cursors.getRemainingLimit()));
            }
        } else {
            if (!cursors.isFull()) {
                cursors.addCursor(queryPages(
                        "(url LIKE ? ESCAPE '\\'"
                            + " OR url LIKE ? ESCAPE '\\'"
                            + " OR url LIKE ? ESCAPE '\\'"
                            + " OR url LIKE ? ESCAPE '\\'"
                            + " OR title LIKE ? ESCAPE '\\')",
                        new String[] {
                            SqlUtils.escapeWildcards(Urls.fromIri("http://" + query)) + "%",
                            SqlUtils.escapeWildcards(Urls.fromIri("http://www." + query)) + "%",
                            SqlUtils.escapeWildcards(Urls.fromIri("https://" + query)) + "%",
                            SqlUtils.escapeWildcards(Urls.fromIri("https://www." + query)) + "%",
                            "%" + SqlUtils.escapeWildcards(query) + "%" },
                        cursors.getRemainingLimit()));
            }
            
            // Fill out the remaining space with web search provider suggestions.
            if (!cursors.isFull()
                && !query.isEmpty()
                && (realLimit - cursors.getRemainingLimit()) < SUGGEST_WEB_SEARCH_LIMIT) {
                final Cursor remoteCursor = queryWebSearch(query);

                if (remoteCursor != null) {
                    // Limit the results to the suggestion limit
                    final int remotePosLimit =
                        Math.min(cursors.getRemainingLimit(), remoteCursor.getCount());
                    if (remotePosLimit > 0) {
                        cursors.addCursor(new SubCursor(remoteCursor, 0, remotePosLimit));
                    } else {
                        remoteCursor.close();
                    }
                }
            }
        }
        final Cursor result = cursors.build();
        // Grab the prerender urls for the url bar.
        if (preverifiedUrl == null) {
            // This reads from the unwrapped cursor, so the URLs are in their ASCII form, not the
            // IRI form the wrapper returns. The loop leaves the cursor after its last row, which
            // is why moveToFirst follows.
            final List<String> prerenderSuggestions = getPrerenderSuggestions(result);
            if (prerenderSuggestions.size() > 0) {
                // The event is built and posted on the main thread. It carries the typed length
                // alongside the URLs.
                Handlers.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Post the suggestions from the main thread
                        EventManager eventManager = BrowserApplication.fromAndroidContext(context).getEventManager();
                        eventManager.post(new TitleBarSuggestionEvent(prerenderSuggestions, query.length()));
                    }
                });
            }

            result.moveToFirst();
        }
        // Every value that callers read passes through the wrapper's URL transformation.
        return new SuggestCursorWrapper(result);
        
    }
    
    // Grab the suggestions to prerender
    @CheckForNull
    private List<String> getPrerenderSuggestions(Cursor cursor) {
        // Rows with a null text2Url, such as the manual search row, are skipped. The result is an
        // empty list when no row has a URL.
        ArrayList<String> prerenderSuggestions = new ArrayList<String>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String url = cursor.getString(SUGGEST_COLUMN_INDEX_TEXT_2_URL);
            if (null != url) {
                prerenderSuggestions.add(url);
            }
            cursor.moveToNext();
        }
        return prerenderSuggestions;
    }

    /**
     * Create a single-row cursor which provides a hardcoded suggestion.
     * @param columns the provider columns
     * @param elements the data for the row
     * @return a cursor which contains one row
     */
    protected final Cursor newSingletonCursor(final String[] columns, final Object[] elements) {
        // The capacity is 1 because only one row is ever added.
        final MatrixCursor cursor = new MatrixCursor(columns, 1);
        cursor.addRow(elements);
        return cursor;
    }

    /**
     * Query the pages table.
     * @param selection SQL-style where clause, may be empty
     * @param selectionArgs where clause arguments
     * @param limit maximum number of rows
     * @return a filtered & sorted cursor of pages
     */
    protected final Cursor queryPages(
            final String selection,
            final String[] selectionArgs,
            final int limit) {
        final SQLiteDatabase db = dbs.getReadableDatabase();
        // Added to every pages query. Rows with a negative visited_on are hidden unless they are
        // bookmarked or favorites. A null visited_on counts as 0, so pages that were never visited
        // still pass.
        final String onlyPopulatedSelection =
            selection.equals("")
                ? "(bookmarked OR is_favorite OR COALESCE(visited_on, 0) >= 0)"
                : selection + " AND (bookmarked OR is_favorite OR COALESCE(visited_on, 0) >= 0)";
        // Most visited first; ties go to the most recent visit. The limit is applied in SQL.
        return db.query(
            "pages",
            SUGGEST_PROJECTION_PAGES, 
            onlyPopulatedSelection,
            selectionArgs,
            null,
            null,
            "visits DESC, visited_on DESC",
            String.valueOf(limit));
    }

    /**
     * Must match SUGGEST_COLUMNS in count and order. The icon column holds a drawable resource id
     * as text, chosen by the bookmarked flag.
     */
    @SuppressWarnings(
        value = { "MS_PKGPROTECT", "MS_MUTABLE_ARRAY" },
        justification = "avoid copying for efficiency")
    protected static final String[] SUGGEST_PROJECTION_PAGES = new String[] {
        "_id",
        "NULL as " + SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
        "url as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA,
        "'" + NavigationRequestType.URL_BAR_SUGGESTION.name() + "' as "
            + SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
        "title as " + SearchManager.SUGGEST_COLUMN_TEXT_1,
        "url as " + SearchManager.SUGGEST_COLUMN_TEXT_2,
        "url as " + SearchManager.SUGGEST_COLUMN_TEXT_2_URL,
        "CASE WHEN bookmarked=1 THEN "
            + SUGGEST_ICON_BOOKMARK + " ELSE " + SUGGEST_ICON_HISTORY + " END as "
            + SearchManager.SUGGEST_COLUMN_ICON_1,
        "NULL as " + SearchManager.SUGGEST_COLUMN_QUERY
    };

    /**
     * Query the search engine for this query.
     * May return null.
     * @param query the search text
     * @return a cursor from the search engine
     */
    protected Cursor queryWebSearch(final String query) {
        // Returns EMPTY_CURSOR when there is no engine or the engine has no suggestions. Null
        // comes only from the engine itself.
        final SearchEngine searchEngine = getSearchEngine();
        if (searchEngine != null && searchEngine.supportsSuggestions()) {
            return searchEngine.getSuggestions(context, query);
        } else {
            return EMPTY_CURSOR;
        }
    }

    /**
     * Returns the preferred search engine.
     * @return the search engine to use
     */
    @CheckForNull
    protected final SearchEngine getSearchEngine() {
        final SearchEngine searchEngine = SearchEngines.getPreferred();
        return searchEngine;
    }

    /**
     * Convenience class for combining multiple cursors.
     */
    protected static final class MergeCursorBuilder {

        private final List<Cursor> cursors = new LinkedList<Cursor>();
        /**
         * Can go below zero, because addCursor subtracts full counts without capping them.
         */
        private int remainingLimit;

        /**
         * Create a cursor builder.
         * @param limit the max # of rows to include in the cursor
         */
        public MergeCursorBuilder(final int limit) {
            remainingLimit = limit;
        }

        /**
         * Adds a cursor to be combined.
         * @param cursor the cursor to add
         */
        public void addCursor(final Cursor cursor) {
            cursors.add(cursor);
            // Rows are never trimmed here; callers must limit each cursor before adding it.
            remainingLimit -= cursor.getCount();
        }

        /**
         * Does this cursor have the max # of rows?
         * @return whether adding more rows would break the limit
         */
        public boolean isFull() {
            return remainingLimit <= 0;
        }

        /**
         * The max # of rows this cursor can still include without exceeding the limit.
         * @return the # of rows that could be added
         */
        public int getRemainingLimit() {
            return remainingLimit;
        }

        public Cursor build() {
            // When nothing was added, the shared EMPTY_CURSOR is returned without the
            // SequentialIndexCursor wrapper.
            return cursors.isEmpty()
                ? EMPTY_CURSOR
                : new SequentialIndexCursor(
                        new MergeCursor(cursors.toArray(new Cursor[cursors.size()])));
        }
    }

    /**
     * Performs any automatic transformation necessary on the cursor's data.
     */
    protected static final class SuggestCursorWrapper extends CrossProcessCursorWrapper {

        public SuggestCursorWrapper(final Cursor cursor) {
            super(cursor);
        }

        @Override
        @CheckForNull
        public String getString(final int column) {
            // Only the text2Url column is converted. Null values pass through unchanged.
            String value = super.getString(column);
            if (value != null) {
                switch (column) {
                case SUGGEST_COLUMN_INDEX_TEXT_2_URL:
                    // Transform ASCII URL to IDN
                    value = Urls.toIri(value);
                    break;
                default:
                    // Do nothing
                }
            }
            return value;
        }
    }
}
