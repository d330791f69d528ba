package com.amazon.cloud9;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.amazon.cloud9.provider.BrowserProviderClient;

/**
 * Handles retrieving and displaying the most recently visited set of websites
 * from the history in the browser. Clicking on one sends the web address to
 * the activity result.
 */
public class RecentHistoryPagesLoader extends GridPagesLoader {

    /**
     * A separate id keeps this loader from colliding with other page loaders in the same
     * LoaderManager.
     */
    private static final int LOADER_ID = Loaders.createLoaderId();

    RecentHistoryPagesLoader(Activity activity, PagesLoaderCallback callback) {
        super(activity, callback, LOADER_ID);
    }

    @Override
    protected Loader<Cursor> onCreateLoader() {
        // Pages visited at least once, newest first, with no row limit. SQLite sorts NULL
        // visited_on values last in DESC order.
        return new CursorLoader(activity, BrowserProviderClient.PAGES_URI,
                new String[]{ "_id", "url", "title", "thumbnail" },
                "visits>0", null, "visited_on DESC");
    }

}
