package com.amazon.cloud9.provider;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.SparseIntArray;

/*
 * This class extends cursor wrapper to filter the results from a cursor. The filter exists until the cursor
 * is closed.
 */
public class FilteredCursor extends CursorWrapper {

    private final String filterValue;
    private final int filterColumn;
    private final boolean exclude;
    /**
     * Maps each filtered position to its row position in the wrapped cursor.
     */
    private final SparseIntArray includedRows = new SparseIntArray();

    /**
     * -1 means before the first row, and getCount() means after the last.
     */
    private int curPosition;

    public FilteredCursor(final Cursor cursor, final int filterColumn, final String filterValue, final boolean exclude) {
        super(cursor);
        this.filterColumn = filterColumn;
        this.filterValue = filterValue;
        this.exclude = exclude;
        filterResultSet();
    }

    private void filterResultSet() {
        includedRows.clear();
        String toMatch;
        int currentFilteredPos = 0;
        if (super.moveToFirst()) {
            do {
                toMatch = super.getString(filterColumn);
                // if we should include, and the string matches OR
                // if we should exclude and the string does not match
                if (!exclude && toMatch != null && toMatch.contentEquals(filterValue) ||
                    exclude && (toMatch == null || !toMatch.contentEquals(filterValue))) {
                    includedRows.append(currentFilteredPos, super.getPosition());
                    currentFilteredPos++;
                }
            } while (super.moveToNext());
        }
        // Calls the override, which resets both this position and the wrapped one to before the
        // first row.
        moveToPosition(-1);
    }

    @Override
    public int getCount() {
        return includedRows.size();
    }

    @Override
    public int getPosition() {
        return curPosition;
    }

    @Override
    public boolean isAfterLast() {
        return getPosition() >= getCount();
    }

    @Override
    public boolean isBeforeFirst() {
        return getPosition() < 0;
    }

    @Override
    public boolean isFirst() {
        return getPosition() == 0;
    }

    @Override
    public boolean isLast() {
        return getCount() != 0 && getPosition() == (getCount() - 1);
    }

    @Override
    public boolean move(final int offset) {
        return moveToPosition(getPosition() + offset);
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return moveToPosition(getCount() - 1);
    }

    @Override
    public boolean moveToNext() {
        return move(1);
    }

    @Override
    public boolean moveToPosition(final int position) {
        // Make sure position isn't past the end of the cursor
        boolean moved = true;
        // Any position past the end clamps to getCount(). The wrapped cursor is moved past its own
        // end, which returns false.
        if (position >= getCount()) {
            curPosition = getCount();
            moved = super.moveToPosition(super.getCount());
        } else if (position < 0) {
            curPosition = -1;
            moved = super.moveToPosition(-1);
        } else {
            // need to map the position to the original file position
            // if the input position is invalid, then fail fast.
            int mappedPosition = includedRows.get(position, -1);
            if (mappedPosition != -1) {
                // it succeeded, but the result of the move may be false, so save the position
                curPosition = position;
                moved = super.moveToPosition(mappedPosition);
            } else {
                // curPosition keeps its previous value when the move fails.
                moved = false; // fail fast, we didn't move to position because
                // mappedPosition was -1
            }
        }
        return moved;
    }

    @Override
    public boolean moveToPrevious() {
        return move(-1);
    }

    @Override
    public boolean requery() {
        boolean result = super.requery();
        // The wrapped rows may have changed, so the position map is rebuilt after the requery.
        filterResultSet();
        return result;

    }
}
