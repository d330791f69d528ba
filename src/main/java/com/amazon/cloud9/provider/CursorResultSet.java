/*
 * Wraps a Cursor as both the result set and its own iterator, with subclasses building each item
 * in getCurrentItem from the protected column getters. Iteration continues from wherever the
 * cursor currently sits: next advances with moveToNext, and moveToPosition also moves the point
 * where the next call to next continues. A null cursor reads as empty, with a count of 0 and no
 * next item.
 */
package com.amazon.cloud9.provider;

import android.database.Cursor;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Base class for retrieving results from a database based on {@link Cursor} iterator. */
abstract class CursorResultSet<T> implements ResultSet<T>, Iterator<T> {

    private Cursor cursor;

    /**
     * Create a result set over the given cursor.
     *
     * @param cursor The cursor for a query
     */
    public CursorResultSet(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Sets a new cursor, note, the previous cursor should be already closed
     *
     * @param cursor The cursor to set
     */
    public void setCursor(Cursor cursor) {
        // This check only runs when assertions are enabled, so an open previous cursor is
        // otherwise silently dropped.
        assert this.cursor == null || this.cursor.isClosed();
        this.cursor = cursor;
    }

    @Override
    public int getCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public T moveToPosition(int position) {
        assert cursor != null;
        T result = null;
        // Out-of-range positions return null and leave the cursor where it was; with 3 rows,
        // position 3 or -1 gives null.
        if(position >= 0 && position < getCount()) {
            cursor.moveToPosition(position);
            result = getCurrentItem();
        }
        return result;
    }

    @Override
    public Iterator<T> iterator() {
        // The same object is returned each time, so a second loop continues from the current row
        // instead of restarting.
        return this;
    }

    @Override
    public boolean hasNext() {
        // On the last row moveToNext would fail, so this reports false there; with 2 rows, it is
        // true at row 0 and false at row 1.
        return cursor != null
                && !cursor.isLast()
                && !cursor.isAfterLast();
    }

    @Override
    public T next() {
        assert cursor != null;
        if(!cursor.moveToNext()) {
            throw new NoSuchElementException();
        }
        return getCurrentItem();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() {
        // Repeated close calls are harmless because an already closed cursor is skipped.
        if(cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    protected long getLong(int column) {
        assert cursor != null;
        return cursor.getLong(column);
    }

    protected int getInt(int column) {
        assert cursor != null;
        return cursor.getInt(column);
    }

    protected boolean getBoolean(int column) {
        assert cursor != null;
        // Only the value 1 maps to true; 0, 2 or any other integer gives false.
        return getInt(column) == 1;
    }

    protected double getDouble(int column) {
        assert cursor != null;
        return cursor.getDouble(column);
    }

    protected String getString(int column) {
        assert cursor != null;
        return cursor.getString(column);
    }

    protected long getLong(String column) {
        assert cursor != null;
        // The column index is looked up by name on every call.
        return cursor.getLong(cursor.getColumnIndex(column));
    }

    protected int getInt(String column) {
        assert cursor != null;
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    protected boolean getBoolean(String column) {
        assert cursor != null;
        return getInt(column) == 1;
    }

    protected double getDouble(String column) {
        assert cursor != null;
        return cursor.getDouble(cursor.getColumnIndex(column));
    }

    protected String getString(String column) {
        assert cursor != null;
        return cursor.getString(cursor.getColumnIndex(column));
    }


}
