/*
 * Wraps any cursor so it can be sent across processes, copying rows into a CursorWindow on demand.
 * Every non-null value is written with putString, so numbers arrive in the window as text.
 */
package com.amazon.cloud9.provider;

import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;

/**
 * A CursorWrapper usable as a CrossProcessCursor, filling the window
 * row by row with the string values of the wrapped cursor.
 */
public class OtterExternalCursorWrapper extends CursorWrapper implements CrossProcessCursor {
    public OtterExternalCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    /**
     * Cursor was not containing a Window
     */
    @Override
    public CursorWindow getWindow() {
        return null;
    }

    @Override
    public void fillWindow(int position, CursorWindow window) {
        // A position equal to getCount passes this check but fills no rows, because moveToNext
        // then fails at once.
        if (position < 0 || position > getCount()) {
            return;
        }
        // Holding a reference keeps the window alive while rows are written, and the finally block
        // releases it on every path.
        window.acquireReference();

        try {
            // Stepping back one row lets the first moveToNext land exactly on position; for
            // example, position 0 moves to -1 and then to row 0.
            moveToPosition(position - 1);

            window.clear();
            window.setStartPosition(position);
            int columnCount = getColumnCount();
            window.setNumColumns(columnCount);

            while (moveToNext() && window.allocRow()) {

                for (int i = 0; i < columnCount; i++) {
                    String field = getString(i);

                    if (field != null) {
                        // Row arguments are absolute cursor positions, which the window offsets by
                        // the start position set above. A false return means the window is full,
                        // so the half-written row is freed and the column loop ends.
                        if (!window.putString(field, getPosition(), i)) {

                            window.freeLastRow();
                            break;
                        }
                    } else {
                        if (!window.putNull(getPosition(), i)) {

                            window.freeLastRow();
                            break;
                        }
                    }
                }
            }
        } catch (IllegalStateException ise) {
            // Stop filling; the rows written so far are kept
        } finally {
            window.releaseReference();
        }

    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        return true;
    }
}
