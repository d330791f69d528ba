package com.amazon.cloud9.provider;

import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;

/**
 * Loader callbacks of a support fragment that hand each loaded cursor to a cursor adapter;
 * subclasses make the loader.
 */
public abstract class CursorAdapterLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    private final CursorAdapter adapter;

    public CursorAdapterLoaderCallbacks(CursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The loader owns its cursors, so the old one is not closed here.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }
}
