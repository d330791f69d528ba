/*
 * Exposes the rows of a wrapped cursor from fromOffset up to, but not including, toOffset as a
 * cursor of its own, numbered from zero. Every move goes through moveToPosition, which adds
 * fromOffset and parks the wrapped cursor just outside the window when the target falls off an
 * end. getPosition maps back to a local position and clamps it. A flag set after construction
 * turns close, observer calls, requery and respond into no-ops, which leaves the wrapped cursor to
 * its owner.
 */
package com.amazon.cloud9.provider;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

/**
 * Wraps an existing cursor, but only exposes a range of its rows.
 */
public class SubCursor extends CursorWrapper {

    private final int fromOffset;
    /**
     * This is an exclusive bound, so the window holds toOffset - fromOffset rows.
     */
    private final int toOffset;

    /**
     * when this flag is set
     *  (using setSuppressLifecycleMethods)
     * we ignore any calls that may either affect our lifecycle
     * or affect that of the wrapped cursor.
     */
    private boolean suppressLifecycleMethods = false;

    /**
     * Example: a 10-row cursor with offsets 2 and 5 exposes underlying rows 2 to 4 as positions 0
     * to 2. toOffset may equal the count, and equal offsets give an empty window.
     */
    public SubCursor(Cursor cursor, int fromOffset, int toOffset) {
        super(cursor);
        this.fromOffset = fromOffset;
        this.toOffset = toOffset;

        if (fromOffset < 0) {
            throw new IllegalArgumentException("fromOffset must be non-negative: " + fromOffset);
        }

        if (toOffset > cursor.getCount()) {
            throw new IllegalArgumentException("toOffset must be less than count: " + toOffset + ">" + cursor.getCount());
        }

        if (fromOffset > toOffset) {
            throw new IllegalArgumentException("fromOffset must be less than or equal to toOffset: " + fromOffset + ">" + toOffset);
        }
    }

    public SubCursor setSuppressLifecycleMethods(boolean suppress) {
        suppressLifecycleMethods = suppress;
        return this;
    }

    public boolean isSuppressLifecycleMethods() {
        return suppressLifecycleMethods;
    }

    @Override
    public int getCount() {
        return toOffset - fromOffset;
    }

    /**
     * A position below the window reports -1, and one at or past toOffset reports getCount(). In
     * the example, underlying 1 gives -1, 3 gives 1 and 7 gives 3.
     */
    @Override
    public int getPosition() {
        int basePosition = super.getPosition();
        if (basePosition < fromOffset) {
            return -1;
        } else if (basePosition >= toOffset){
            return getCount();
        } else {
            return basePosition - fromOffset;
        }
    }

    /**
     * Transforms an external index into an index on the underlying
     * cursor.
     * @param idx the external index
     * @return the underlying index
     */
    protected int indirect(int idx) {
        return fromOffset + idx;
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

    /**
     * The count check is needed for an empty window, where getPosition can be -1, which equals
     * getCount() - 1.
     */
    @Override
    public boolean isLast() {
        return getCount() != 0 && getPosition() == getCount() - 1;
    }

    /**
     * Starts from the clamped position, so moveToNext from before-first lands on 0.
     */
    @Override
    public boolean move(int offset) {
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

    /**
     * A target outside the window parks the wrapped cursor at fromOffset - 1 or toOffset and
     * returns false. In the example, moveToPosition(3) parks it on underlying row 5.
     */
    @Override
    public boolean moveToPosition(int position) {
        int superPosition = indirect(position);
        if (superPosition < fromOffset) {
            super.moveToPosition(fromOffset - 1);
            return false;
        } else if (superPosition >= toOffset) {
            super.moveToPosition(toOffset);
            return false;
        } else {
            return super.moveToPosition(superPosition);
        }
    }

    @Override
    public boolean moveToPrevious() {
        return move(-1);
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        if (!suppressLifecycleMethods) {
            super.registerContentObserver(observer);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (!suppressLifecycleMethods) {
            super.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        if (!suppressLifecycleMethods) {
            super.unregisterContentObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (!suppressLifecycleMethods) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * While suppressed, the wrapped cursor stays open and must be closed by whoever supplied it.
     */
    @Override
    public void close() {
        if (!suppressLifecycleMethods) {
            super.close();
        }
    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri notifyUri) {
        if (!suppressLifecycleMethods) {
            super.setNotificationUri(cr, notifyUri);
        }
    }

    /**
     * When suppressed, this reports failure without requerying the wrapped cursor.
     */
    @Override
    public boolean requery() {
        if (!suppressLifecycleMethods) {
            return super.requery();
        } else {
            return false;
        }
    }

    @Override
    public Bundle respond(Bundle extras) {
        if (!suppressLifecycleMethods) {
            return super.respond(extras);
        } else {
            return Bundle.EMPTY;
        }
    }
}
