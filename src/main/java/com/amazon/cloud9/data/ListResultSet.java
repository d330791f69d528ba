package com.amazon.cloud9.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * A {@link ListResultSet} wraps a {@link List} so that it can be 
 * treated like a {@link ResultSet}. This implementation is useful for testing
 * and for any situation where the result set is small enough not to cause
 * memory concerns.
 */
public class ListResultSet<T> implements ResultSet<T> {

    private List<T> resultSet;

    private int index = 0;

    private boolean closed;

    public ListResultSet(@CheckForNull final List<T> results) {
        // A null list is treated as empty. A non-null list is kept as given rather than copied, so
        // later changes to it show through.
        resultSet = results == null ? new ArrayList<T>() : results;
        closed = false;
    }

    @Override
    public int getCount() {
        assertNotClosed();
        return resultSet.size();
    }

    @Override
    @CheckForNull
    public T moveToPosition(final int position) {
        assertNotClosed();
        try {
            // index moves only when the position is valid. An out-of-range position returns null
            // and leaves the current item unchanged.
            final T elem = resultSet.get(position);
            index = position;
            return elem;
        } catch (final IndexOutOfBoundsException e) {
            return null;
        }
    }
    @Override
    public T getCurrentItem() {
        assertNotClosed();
        // Before any move this is element 0, which throws IndexOutOfBoundsException on an empty
        // list.
        return resultSet.get(index);
    }

    @Override
    public void close() {
        // Drops the list, after which every call except close throws IllegalStateException.
        resultSet = Collections.emptyList();
        closed = true;
    }

    private void assertNotClosed() {
        if (closed) {
            throw new IllegalStateException("Method called on a closed ListResultSet");
        }
    }
}
