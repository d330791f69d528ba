package com.amazon.cloud9.data;

import android.database.Cursor;

/**
 * Abstract class which wraps a {@link Cursor}. Classes which need to associate
 * each item with the {@link Cursor} state can extend this class and implement
 * {@link ResultSet}, and it should minimize the amount of wrapper code needed.
 * 
 * @see ListResultSet
 */
public abstract class CursorResultSet<T> implements ResultSet<T> {

    private boolean isClosed = false;
    private final Cursor cursor;

    public CursorResultSet(Cursor c) {
        assert c != null;
        cursor = c;
    }

    @Override
    public int getCount() {
        return cursor.getCount();
    }

    @Override
    public T moveToPosition(int position) {
        // Out-of-range positions return null without moving the cursor.
        if (position < 0 || position >= getCount()) {
            return null;
        }

        cursor.moveToPosition(position);
        return getCurrentItem();
    }

    /**
     * Closes the cursor if the owner never did, so an abandoned result set still releases it.
     */
    @Override
    protected void finalize() throws Throwable {
        if (!isClosed) {
            close();
        }
        super.finalize();
    }

    @Override
    public void close() {
        // Calling close twice is harmless, because the cursor is closed only while it is still
        // open.
        isClosed = true;
        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    protected long getLong(int columnIndex) {
        return cursor.getLong(columnIndex);
    }

    protected int getInt(int columnIndex) {
        return cursor.getInt(columnIndex);
    }

    protected double getDouble(int columnIndex) {
        return cursor.getDouble(columnIndex);
    }

    protected String getString(int columnIndex) {
        return cursor.getString(columnIndex);
    }

    /**
     * The column is looked up by name on every call, and Cursor.getColumnIndex returns -1 for an
     * unknown name.
     */
    protected long getLong(String name) {
        return cursor.getLong(cursor.getColumnIndex(name));
    }

    protected int getInt(String name) {
        return cursor.getInt(cursor.getColumnIndex(name));
    }

    protected double getDouble(String name) {
        return cursor.getDouble(cursor.getColumnIndex(name));
    }

    protected String getString(String name) {
        return cursor.getString(cursor.getColumnIndex(name));
    }
}
