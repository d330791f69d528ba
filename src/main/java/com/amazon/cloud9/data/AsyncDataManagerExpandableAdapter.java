/*
 * Presents the results of an AsyncDataManager query as an expandable list, with items bucketed
 * into labelled groups by a ValueGrouper. The constructor registers a change listener and starts
 * the first query. Each completed query wraps the new ResultSet in a ValueGroupedResultSet,
 * replaces the current one and tells the view to refresh. Until the first result arrives, counts
 * are 0, lookups return null and ids are -1. Data-changed events start a new query, and
 * invalidation events are posted to the main thread; close unregisters the listener, cancels a
 * pending query and closes the current set.
 */
package com.amazon.cloud9.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.amazon.cloud9.android.os.Handlers;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.list.ListItemViewBuilder;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapts an {@link AsyncDataManager} allowing to display result sets grouped on
 * headers using a {@link android.widget.ExpandableListView}.
 * 
 * @param <ITEMTYPE>
 *            The type of the items in the {@link ResultSet} returned by the
 *            {@link AsyncDataManager#query(Object)} call.
 * @param <SORTTYPE>
 *            The type of the object defining how the {@link AsyncDataManager#query(Object)}
 *            is sorted, and, by extension, which subset of a result set to get.
 */
public class AsyncDataManagerExpandableAdapter<ITEMTYPE, SORTTYPE> extends BaseExpandableListAdapter {

    /**
     * createHeaderView is called only when the list offers no recycled view; updateHeaderView is
     * called on every bind with the group's label and expanded state.
     */
    public interface GroupHeaderViewBuilder {
        View createHeaderView();

        void updateHeaderView(View v, String groupHeader, boolean isExpanded);
    }

    private static final Logger log = LoggerFactory.getLogger(AsyncDataManagerExpandableAdapter.class);

    private final AsyncDataManager<ITEMTYPE, SORTTYPE> dataManager;

    private final ValueGroupedResultSet.ValueGrouper<ITEMTYPE> grouper;

    /**
     * Fixed at construction with no setter, so every query from this adapter uses the same sort.
     */
    private final SORTTYPE sortType;

    /**
     * The latest query, kept so a newer query or close can cancel it.
     */
    private AsyncFuture<ResultSet<ITEMTYPE>> queryFuture;

    /**
     * Null until the first query succeeds; each successful query closes the previous set before
     * replacing it.
     */
    private GroupedResultSet<ITEMTYPE> resultSet;

    private final ListItemViewBuilder<ITEMTYPE> viewCreator;

    private final GroupHeaderViewBuilder headerCreator;

    private final AsyncDataManager.ChangeListener listener = new AsyncDataManager.ChangeListener() {

        @Override
        public void onDataChanged() {
            // Re-queries on whatever thread delivers the event; for AbstractDataManager writes
            // that is the task's onPostExecute.
            doQuery();
        }

        @Override
        public void onDataInvalidated() {
            // Invalidation is posted so the list view is told on the main thread whichever thread
            // raised it.
            Handlers.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    doInvalidate();
                }

            });
        }

    };

    public AsyncDataManagerExpandableAdapter(AsyncDataManager<ITEMTYPE, SORTTYPE> mgr,
            final ValueGroupedResultSet.ValueGrouper<ITEMTYPE> grouper,
            ListItemViewBuilder<ITEMTYPE> viewCreator, GroupHeaderViewBuilder headerCreator, SORTTYPE initialSort) {
        this.dataManager = mgr;
        this.grouper = grouper;
        this.viewCreator = viewCreator;
        this.headerCreator = headerCreator;
        this.sortType = initialSort;

        // Registering here keeps the adapter referenced by the manager until close unregisters it.
        mgr.registerListener(listener);
        doQuery();
    }

    public void close() {
        dataManager.unregisterListener(listener);

        if (queryFuture != null) {
            queryFuture.cancel();
        }

        if (resultSet != null) {
            resultSet.close();
        }
    }

    @Override
    public int getGroupCount() {
        return resultSet == null ? 0 : resultSet.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return resultSet == null ? 0 : resultSet.getChildrenCount(groupPosition);
    }

    @Override
    @CheckForNull
    public Object getGroup(int groupPosition) {
        return resultSet == null ? null : resultSet.getGroup(groupPosition);
    }

    @Override
    @CheckForNull
    public Object getChild(int groupPosition, int childPosition) {
        // Delegates to moveToPosition, which per GroupedResultSet returns null for an
        // out-of-bounds group or child position.
        return resultSet == null ? null : resultSet.moveToPosition(groupPosition, childPosition);
    }

    /**
     * Group ids are group positions, and child ids come from getItemPosition. Both are -1 before
     * results arrive. These shift when rows change, so hasStableIds below reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return resultSet == null ? -1 : groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return resultSet == null ? -1 : resultSet.getItemPosition(groupPosition, childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Headers are built even before results arrive because the label comes from the grouper,
        // which is given the group position directly rather than asking the result set.
        View headerView = convertView;

        if (headerView == null) {
            headerView = headerCreator.createHeaderView();
        }

        headerCreator.updateHeaderView(headerView, grouper.getGroupLabel(groupPosition), isExpanded);

        return headerView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // With no results getChildrenCount reports 0, so no child row exists to bind.
        if (resultSet == null) {
            return null;
        }

        View v = convertView;

        if (v == null) {
            v = viewCreator.createView();
        }

        // The item is fetched on every bind; a recycled convertView only supplies the view object,
        // which updateView refills.
        ITEMTYPE item = resultSet.moveToPosition(groupPosition, childPosition);
        assert item != null;
        viewCreator.updateView(v, item);

        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected; there is no per-item check.
        return true;
    }

    private void doInvalidate() {
        log.debug("doInvalidate()");
        notifyDataSetInvalidated();
    }

    private void doQuery() {
        log.debug("doQuery()");
        // The previous query is cancelled before queryFuture is overwritten, since only the newest
        // future stays reachable for cancellation by close or a later doQuery.
        if (queryFuture != null) {
            log.debug("doQuery() cancelling previous query");
            queryFuture.cancel();
        }

        queryFuture = dataManager.query(sortType);
        queryFuture.addListener(new AsyncFuture.AbstractListener<ResultSet<ITEMTYPE>>() {
            @Override
            public void onSuccess(final ResultSet<ITEMTYPE> set) {
                // Closing the previous grouped set before replacing it keeps open sets from piling
                // up across re-queries.
                if (resultSet != null) {
                    resultSet.close();
                }

                // Grouping is recomputed from scratch for each new ResultSet with the same
                // grouper, and the list then rebinds its visible groups and children.
                resultSet = new ValueGroupedResultSet<ITEMTYPE>(grouper, set);
                notifyDataSetChanged();
            }
        });
    }
}
