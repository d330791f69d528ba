/*
 * Supplies a cursor that reports the given column names and a count of zero, so every value getter
 * and isNull throws, since there is never a row to read. BrowserSuggestContentStore keeps one as
 * its shared result when it collects no cursors.
 */
package com.amazon.cloud9.provider;

import android.database.AbstractCursor;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

/**
 * Cursor with the given columns and no rows.
 */
public final class EmptyCursor extends AbstractCursor {

    private final String[] columnNames;

    @Override
    public String getString(final int column) {
        throw new RuntimeException("No rows in this cursor");
    }

    @Override
    public short getShort(final int column) {
        throw new RuntimeException("No rows in this cursor");
    }

    @Override
    public int getInt(final int column) {
        throw new RuntimeException("No rows in this cursor");
    }

    @Override
    public long getLong(final int column) {
        throw new RuntimeException("No rows in this cursor");
    }

    @Override
    public float getFloat(final int column) {
        throw new RuntimeException("No rows in this cursor");
    }

    @Override
    public double getDouble(final int column) {
        throw new RuntimeException("No rows in this cursor");
    }

    @Override
    public boolean isNull(final int column) {
        throw new RuntimeException("No rows in this cursor");
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later changes to that array show up
     * in getColumnNames.
     */
    @SuppressWarnings(value = "EI_EXPOSE_REP2", justification = "avoid copying for efficiency")
    public EmptyCursor(final String[] columnNames) {
        this.columnNames = columnNames;
    }

    @SuppressWarnings(value = "EI_EXPOSE_REP", justification = "avoid copying for efficiency")
    @Override
    public String[] getColumnNames() {
        return columnNames;
    }

    /**
     * With a count of zero, AbstractCursor's moveToFirst and moveToNext return false, so callers
     * that check those results never reach the throwing getters.
     */
    @Override
    public int getCount() {
        return 0;
    }

}
