/*
 * Loads at most 28 pages for the grid: any page visited at least three times, plus bookmarked or
 * favourite pages, ordered by visit count and then by most recent visit.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.amazon.cloud9.provider.BrowserProviderClient;

/**
 * Handles retrieving and displaying the most visited pages.
 */
public class MostVisitedPagesLoader extends GridPagesLoader {

    /**
     * Kept as a String because it is passed on the URI as the limit query parameter.
     */
    private static final String MAX_RESULTS = "28";
    private static final int MIN_VISITS_THRESHOLD = 3;
    private static final int LOADER_ID = Loaders.createLoaderId();

    MostVisitedPagesLoader(Activity activity, PagesLoaderCallback callback) {
        super(activity, callback, LOADER_ID);
    }

    @Override
    protected Loader<Cursor> onCreateLoader() {
        // IFNULL turns a missing visited_on into 0, so a bookmark never visited still passes 0 >=
        // 0; a bookmarked page with a single visit also qualifies through the OR.
        return new CursorLoader(activity, BrowserProviderClient.PAGES_URI
                .buildUpon()
                .appendQueryParameter("limit", MAX_RESULTS)
                .build(),
                new String[]{ "_id", "url", "title", "thumbnail" },
                "visits >= " + MIN_VISITS_THRESHOLD
                        + " OR ((bookmarked OR is_favorite) AND IFNULL("
                        + "visited_on,0) >= 0 )", null,
                "visits DESC, visited_on DESC");
    }
}
