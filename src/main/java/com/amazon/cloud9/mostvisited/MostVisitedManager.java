/*
 * Async data-manager contract for most-visited sites, sortable only by visit count. It adds a
 * membership check, queries that can exclude sites and filter by search text, and blacklist
 * operations, each returning an AsyncFuture.
 */
package com.amazon.cloud9.mostvisited;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.AsyncDataManager;
import com.amazon.cloud9.data.ResultSet;

import java.util.List;

public interface MostVisitedManager extends AsyncDataManager<MostVisited, MostVisitedManager.SortType> {

    static enum SortType {
        VISITS
    }

    AsyncFuture<Boolean> isMostVisited(String url);

    AsyncFuture<ResultSet<MostVisited>> query(SortType sortOrder, List<MostVisited> exclude);

    AsyncFuture<ResultSet<MostVisited>> query(SortType sortOrder, List<MostVisited> exclude, String searchText);

    AsyncFuture<Void> addToBlacklist(MostVisited mostVisited);

    AsyncFuture<Void> clearBlacklist();

}
