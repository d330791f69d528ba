package com.amazon.cloud9.trending;

import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.AsyncDataManager;

import java.util.List;

/**
 * The trending manager interface.
 * Note that this interface contains more than the read methods of the AsyncDataManager.
 */
public interface TrendingManager extends AsyncDataManager<TrendingPage, TrendingManager.SortType> {

    /**
     * The single sort value; ContentProviderTrendingManager ignores it and returns no sort clause,
     * so rows come back unsorted.
     */
    enum SortType {
		NONE
	}
	
	/**
	 * Add new pages to the trending content store.
	 * 
	 * @param trendingPages the pages to add to the store
	 */
	AsyncFuture<Void> add(List<TrendingPage> trendingPages);

	/**
	 * Removes all trending pages.
	 */
	AsyncFuture<Void> removeAll();

    /**
     * Gets the number of unread (i.e. unviewed) trending pages.
     */
    AsyncFuture<Integer> getUnreadCount();
}
