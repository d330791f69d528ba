package com.amazon.cloud9.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amazon.cloud9.android.os.Handlers;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.list.ListItemViewBuilder;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapts an {@link AsyncDataManager} to an {@link android.widget.Adapter} such that
 * {@link AsyncDataManager#query(Object)} may be executed asynchronously and the
 * adapter notified of the change in data when the query completes.
 * 
 * The adapter may be closed using the {@link #close()} method; this results in
 * cleanup of any left-over cursors and deregistration as a listener with the
 * {@link AsyncDataManager} this adapter is observing.
 * 
 * On initialization of the adapter, getCount() will return 0, and
 * null will be the result of a call to getItem(). These methods are expected
 * to be called again with the correct values set later when the query results
 * are loaded.
 * 
 * @param <ITEMTYPE>
 *            The type of the items in the {@link ResultSet} returned by the
 *            {@link AsyncDataManager#query(Object)} call.
 * @param <SORTTYPE>
 *            The type of the object defining how the {@link AsyncDataManager#query(Object)}
 *            is sorted, and, by extension, which subset of a result set to get.
 */
public class AsyncDataManagerAdapter<ITEMTYPE, SORTTYPE> extends BaseAdapter {

    private static final Logger log = LoggerFactory.getLogger(AsyncDataManagerAdapter.class);

    private final ListItemViewBuilder<ITEMTYPE> viewCreator;

    private final AsyncDataManager<ITEMTYPE, SORTTYPE> dataManager;

    private AsyncFuture<ResultSet<ITEMTYPE>> queryFuture;

    private ResultSet<ITEMTYPE> resultSet;

    private SORTTYPE sortType;
    

    /**
     * onDataChanged re-queries on the calling thread. Only invalidation is reposted to the main
     * thread, because it notifies the adapter's observers directly.
     */
    private final AsyncDataManager.ChangeListener listener = new AsyncDataManager.ChangeListener() {
        @Override
        public void onDataChanged() {
            doQuery();
        }

        @Override
        public void onDataInvalidated() {
            Handlers.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    doInvalidate();
                }
            });
        }

    };

    /**
     * The listener is registered before the first query, so a write that finishes meanwhile still
     * triggers a re-query.
     */
    public AsyncDataManagerAdapter(AsyncDataManager<ITEMTYPE, SORTTYPE> mgr, ListItemViewBuilder<ITEMTYPE> creator,
            SORTTYPE initialSort) {
        dataManager = mgr;
        viewCreator = creator;
        sortType = initialSort;
        mgr.registerListener(listener);
        doQuery();
    }

    /**
     * Call this once the adapter is no longer shown. It stops listening, cancels any pending query
     * and closes the current result set.
     */
    public void close() {
        dataManager.unregisterListener(listener);
        
        if (queryFuture != null) {
            queryFuture.cancel();
        }
        
        if (resultSet != null) {
            resultSet.close();
        }
    }

    /**
     * Invalidates first, so views drop positions from the old ordering before the re-sorted
     * results arrive.
     */
    public void setSortType(SORTTYPE newSortType) {
        sortType = newSortType;
        doInvalidate();
        doQuery();
    }

    public SORTTYPE getSortType() {
        return sortType;
    }

    @Override
    public int getCount() {
        return resultSet == null ? 0 : resultSet.getCount();
    }

    @Override
    @CheckForNull
    public Object getItem(int position) {
        return resultSet == null ? null : resultSet.moveToPosition(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0; BaseAdapter's default of hasStableIds false allows this.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Before the first query completes there are no rows, and getCount reports 0.
        if (resultSet == null) {
            return null;
        }

        View v = convertView;

        if (v == null) {
            v = viewCreator.createView();
        }

        ITEMTYPE item = resultSet.moveToPosition(position);
        assert item != null;
        viewCreator.updateView(v, item);

        return v;
    }

    private void doInvalidate() {
        log.debug("doInvalidate()");
        notifyDataSetInvalidated();
    }

    /**
     * A pending query is cancelled so that only the latest query's result is expected to replace
     * resultSet.
     */
    private void doQuery() {
        log.debug("doQuery()");
        if (queryFuture != null) {
            log.debug("doQuery() cancelling previous query");
            queryFuture.cancel();
        }

        queryFuture = dataManager.query(sortType);
        queryFuture.addListener(new AsyncFuture.AbstractListener<ResultSet<ITEMTYPE>>() {
            @Override
            public void onSuccess(ResultSet<ITEMTYPE> set) {
                // The adapter owns each result set it receives, so it closes the old one before
                // swapping in the new.
                if (resultSet != null) {
                    resultSet.close();
                }

                resultSet = set;
                notifyDataSetChanged();
            }
        });
    }

}
