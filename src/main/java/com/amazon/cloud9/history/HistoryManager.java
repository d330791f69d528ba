package com.amazon.cloud9.history;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.AsyncDataManager;
import com.amazon.cloud9.data.ResultSet;

/**
 * A manager that handles reading and writing of the history database.
 */
public interface HistoryManager
        extends AsyncDataManager<History, HistoryManager.SortType> {

    /**
     * Sort options for history.
     */
    enum SortType {
        /**
         * Sorts by most recently visited first.
         */
        VISITED_ON,

        /**
         * Sorts by most visits first.
         */
        VISITS
    }

    /**
     * Marks the given history as being visited.
     *
     * @param history The item to be marked as visited.
     *
     * @return Returns the {@link AsyncFuture} of this operation.
     */
    AsyncFuture<Void> visit(History history);

    /**
     * Removes the given history.
     *
     * @param history The item to be removed.
     *
     * @return Returns the {@link AsyncFuture} of this operation.
     */
    AsyncFuture<Void> remove(History history);

    /**
     * Removes all history.
     *
     * @return Returns the {@link AsyncFuture} of this operation.
     */
    AsyncFuture<Void> removeAll();

    /**
     * Queries for history.
     *
     * @param sort The sort mechanism by which items are returned.
     *
     * @param relevantText Text supplied with the query.
     *
     * @return Returns the {@link AsyncFuture} of this operation.
     */
    AsyncFuture<ResultSet<History>> query(final SortType sort,
        final String relevantText);
}
