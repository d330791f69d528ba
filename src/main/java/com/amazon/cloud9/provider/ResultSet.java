package com.amazon.cloud9.provider;

import java.io.Closeable;

import javax.annotation.CheckForNull;

/**
 * A set of rows within numbered positions within the table.
 * Allows iteration from beginning to end and access to a current item,
 * however does not provide random access through the {@link Iterator} interface.
 * Also implements the {@link Closeable} interface for resource management.
 */
public interface ResultSet<T> extends Closeable, Iterable<T> {

    /**
     * Gets the number of items in the set
     *
     * @return the number of items
     */
    int getCount();

    /**
     * Attempt to move to the desired position in the result set
     * @param position the item position
     * @return the item at the desired position, or null if none exists
     */
    @CheckForNull
    T moveToPosition(int position);

    /**
     * Get the current item
     *
     * @return The current item
     */
    T getCurrentItem();

    /**
     * Redeclared without throws IOException, so callers can close it without a catch block.
     */
    @Override
    void close();
}
