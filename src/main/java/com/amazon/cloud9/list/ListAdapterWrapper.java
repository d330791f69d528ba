/*
 * Holds either a flat ListAdapter or an ExpandableListAdapter, with the other left null. Observer
 * registration, view binding, counting and bulk checking are routed to whichever adapter is set.
 * applyToView installs the adapter on the list view. In the expandable case it also expands the
 * first group once, on the first data change. groupEnabled tells callers which case applies, and
 * the expandable branches expect the view passed in to be an ExpandableListView.
 */
package com.amazon.cloud9.list;

import android.database.DataSetObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.amazon.whisperlink.annotation.VisibleForTesting;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ListAdapterWrapper is a wrapper for either ListAdapter or ExpandableListAdapter
 */
public class ListAdapterWrapper {

    private static final Logger log = LoggerFactory.getLogger(ListAdapterWrapper.class);

    public ListAdapterWrapper(ListAdapter listAdapter) {
        this.listAdapter = listAdapter;
        this.expandableListAdapter = null;
    }

    public ListAdapterWrapper(ExpandableListAdapter expandableListAdapter) {
        this.listAdapter = null;
        this.expandableListAdapter = expandableListAdapter;
    }

    /**
     * True only in the expandable case, regardless of how many groups it holds.
     */
    public boolean groupEnabled() {
        return expandableListAdapter != null;
    }

    /**
     * Does nothing when neither adapter is set, which happens only when a constructor received
     * null.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        if (listAdapter != null) {
            listAdapter.registerDataSetObserver(observer);
        } else if (expandableListAdapter != null) {
            expandableListAdapter.registerDataSetObserver(observer);
        }
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (listAdapter != null) {
            listAdapter.unregisterDataSetObserver(observer);
        } else if (expandableListAdapter != null) {
            expandableListAdapter.unregisterDataSetObserver(observer);
        }
    }

    public void applyToView(AbsListView listView) {
        if (expandableListAdapter != null) {
            // With assertions off, passing a plain AbsListView alongside an expandable adapter
            // fails at the cast below with ClassCastException.
            assert (listView instanceof ExpandableListView);
            final ExpandableListView expandableListView = (ExpandableListView) listView;

            expandableListView.setAdapter(expandableListAdapter);

            // Auto-expand the first group on the first data set change, then stop observing.
            expandableListAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    // The expanding is posted instead of done right here in the callback.
                    expandableListView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The group count is read again when the posted task runs, so a data
                            // set that has become empty by then is skipped.
                            if (expandableListAdapter.getGroupCount() > 0) {
                                expandableListView.expandGroup(0);
                            }
                        }
                    });

                    // This goes through the wrapper, which forwards to the expandable adapter
                    // because listAdapter is null here. Later data changes therefore leave the
                    // group expansion state alone.
                    unregisterDataSetObserver(this);
                }
            });
        } else if (listAdapter != null) {
            listView.setAdapter(listAdapter);
        }
    }

    public int getChildCount(AbsListView listView) {
        int childCount = 0;

        if (expandableListAdapter != null) {
            // Counts every child in every group, expanded or not, and excludes group headers; for
            // example, groups with 2 and 3 children give 5.
            for (int groupPosition = 0; groupPosition < expandableListAdapter.getGroupCount(); groupPosition++) {
                childCount += expandableListAdapter.getChildrenCount(groupPosition);
            }
        } else if (listAdapter != null) {
            // In the flat case the count comes from the view, not the adapter.
            childCount = listView.getCount();
        }

        return childCount;
    }

    public void setAllChildChecked(AbsListView listView, boolean checked) {
        // For an ExpandableListView this counts the visible flat rows: every group header plus the
        // children of expanded groups only.
        int groupCount = listView.getAdapter().getCount();

        if (groupEnabled()) {
            assert (listView instanceof ExpandableListView);
            ExpandableListView expandableListView = (ExpandableListView) listView;
            for (int groupPosition = 0; groupPosition < groupCount; groupPosition++) {
                // Each flat position is turned into a packed position so that only child rows are
                // set and group header rows are left alone. For example, an expanded group with
                // two children gives row 0 as the header and rows 1 and 2 as children; only rows 1
                // and 2 are set.
                int type = ExpandableListView.getPackedPositionType(expandableListView
                        .getExpandableListPosition(groupPosition));
                if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    listView.setItemChecked(groupPosition, checked);
                }
            }
        } else {
            // Every flat position from 0 to count-1 is set.
            for (int position = 0; position < groupCount; position++) {
                listView.setItemChecked(position, checked);
            }
        }
    }

    @VisibleForTesting
    public Object getWrappedAdapter() {
        // Returns the list adapter when set, otherwise the expandable adapter, which may also be
        // null.
        return listAdapter != null ? listAdapter : expandableListAdapter;
    }

    private final @CheckForNull
    ListAdapter listAdapter;
    private final @CheckForNull
    ExpandableListAdapter expandableListAdapter;
}
