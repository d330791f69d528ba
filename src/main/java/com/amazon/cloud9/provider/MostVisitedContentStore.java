/*
 * Exposes a read-only SQLite view that picks one representative page per domain from the pages
 * table and ranks the domains by their total visits. The constructor passes both the most-visited
 * and pages URIs to registerObserver. query reads the view, onCreate and onUpgrade build or
 * rebuild it, and each write method throws.
 */
package com.amazon.cloud9.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Read-only provider for the most visited pages, one page per domain.
 */
public class MostVisitedContentStore extends SQLiteContentStore {

    /**
     * Create a new most-visited provider.
     * @param dbs Database helper
     * @param contentResolver A content resolver
     */
    public MostVisitedContentStore(
            final SQLiteOpenHelper dbs,
            final ContentResolver contentResolver) {
        super(dbs, "pages");
        registerObserver(
            contentResolver,
            BrowserProviderClient.MOST_VISITED_URI,
            BrowserProviderClient.PAGES_URI);
    }

    @Override
    public Cursor query(final Uri url,
                        final String[] projection,
                        final String selection,
                        final String[] selectionArgs,
                        final String sortOrder,
                        final int limit) {
        // A limit of zero or less becomes null, which SQLiteDatabase.query treats as no LIMIT
        // clause; for example, 0 returns all rows and 5 returns at most five.
        final String limitStr = limit > 0 ? String.valueOf(limit) : null;
        return dbs.getReadableDatabase().query(
            "most_visited",
            projection,
            selection,
            selectionArgs,
            null,
            null,
            sortOrder,
            limitStr);
    }

    @Override
    public void onUpgrade(
            final SQLiteDatabase db,
            final int oldVersion,
            final int newVersion) {
        // Dropping the view first lets the CREATE VIEW in onCreate run on every upgrade whatever
        // the versions, so the view always matches the current definition.
        db.execSQL("DROP VIEW IF EXISTS most_visited;");
        onCreate(db);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Inner query: per domain, visits is the highest visit count (0 if all are null) and total
        // is their sum, counting only pages that were visited, preloaded or favorite and whose
        // visited_on is not negative. The join then picks the one page in that domain whose visit
        // count equals that maximum, breaking ties by the latest visited_on. Example: pages with 3
        // and 2 visits in one domain give visits 3 and total 5, and the 3-visit page is returned.
        db.execSQL(
                // Preloaded and favorite sites are included even with zero visits
                // Must order on visits in table AND on the total to get the order right
                // for entries that can have the same total but different visits
                "CREATE VIEW most_visited AS "
                    + "SELECT pi.* FROM "
                    + "   (SELECT domain, "
                    + "           coalesce(MAX(visits),0) as visits, "
                    + "           TOTAL(visits) as total "
                    + "   FROM pages "
                    + "   WHERE (COALESCE(visits,0) > 0 "
                    + "           OR is_preloaded "
                    + "           OR is_favorite) "
                    + "           AND COALESCE(visited_on,0) >= 0 "
                    + "       GROUP BY domain) pd "
                    + "JOIN pages pi ON pi._id = (SELECT _id "
                    + "   FROM pages ps "
                    + "   WHERE ps.domain = pd.domain "
                    + "       AND COALESCE(ps.visits,0) = pd.visits "
                    + "   ORDER BY visits DESC, visited_on DESC LIMIT 1)"
                    + "ORDER BY pd.total DESC, visited_on DESC, _id ASC;");
    }

    /**
     * Insert, update and delete all throw UnsupportedOperationException, since the rows come from
     * a view over pages.
     */
    @Override
    public long insert(final Uri uri, final ContentValues values) {
        throw new UnsupportedOperationException("This operation is not supported on this content store");
    }

    @Override
    public int update(
            final Uri uri,
            final ContentValues values,
            final String selection,
            final String[] selectionArgs) {
        throw new UnsupportedOperationException("This operation is not supported on this content store");
    }

    @Override
    public int delete(final Uri url, final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException("This operation is not supported on this content store");
    }

}
