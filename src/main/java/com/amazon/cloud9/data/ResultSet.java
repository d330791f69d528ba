package com.amazon.cloud9.data;

import java.io.Closeable;

import javax.annotation.CheckForNull;

/**
 * An abstraction over the results of a query. When implementations are constructed from a query
 * the opened resources should be closed with {@link #close()}.
 *
 * @param <T> The type of item in this result set
 */
public interface ResultSet<T> extends Closeable {

    /**
     * Release any resources held by this result set.
     */
    void close();

    /**
     *
     * @return The number of items in this result set
     */
    int getCount();

    /**
     * {@see #moveToPosition(int)}
     *
     * @return the item currently in focus
     */
    T getCurrentItem();

    /**
     * Move the cursor to a new position. Results from {@see #getCurrentItem()} are only guaranteed to
     * be valid until the next call.
     * @param position An index, from (0 to {@link #getCount()} -1 ) of the item to move to
     * @return the element moved to or null in case of error
     */
    @CheckForNull T moveToPosition(int position);
}
