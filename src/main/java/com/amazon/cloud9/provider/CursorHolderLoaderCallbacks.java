/*
 * Routes loader results into a swappable CursorHolder: a finished load swaps the new cursor in, a
 * reset swaps in null, and setHolder moves the currently held cursor from the old holder to the
 * new one. Until a real holder is supplied, a private holder just keeps the latest cursor in a
 * field so it can be handed over later.
 */
package com.amazon.cloud9.provider;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;

import javax.annotation.CheckForNull;

/**
 * Abstract LoaderCallbacks implementation to maintain a {@link CursorHolder}.
 */
public abstract class CursorHolderLoaderCallbacks implements
        LoaderManager.LoaderCallbacks<Cursor> {

    private CursorHolder holder;

    public CursorHolderLoaderCallbacks() {
        this(new DummyCursorHolder());
    }

    public CursorHolderLoaderCallbacks(final CursorHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        holder.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        holder.swapCursor(null);
    }

    /**
     * Order matters: the old holder gives up its cursor before the new one receives it, so
     * afterwards only the new holder has it; whatever newHolder returns from its own swap is
     * ignored.
     */
    public void setHolder(final CursorHolder newHolder) {
        final Cursor oldCursor = holder.swapCursor(null);
        newHolder.swapCursor(oldCursor);
        holder = newHolder;
    }

    private static class DummyCursorHolder implements CursorHolder {

        @CheckForNull
        private Cursor cursor;

        @Override
        @CheckForNull
        public Cursor swapCursor(@CheckForNull final Cursor cursor) {
            final Cursor old = this.cursor;
            this.cursor = cursor;
            return old;
        }

    }

}
