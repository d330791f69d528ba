/*
 * Counts a cursor's rows per DateSorter day range and shows each non-empty range as a group of an
 * expandable list, newest range first. An observer on the current cursor calls refresh on every
 * change. Refresh rebuilds the per-range counts and the group-to-range table, then notifies the
 * list and expands any pending group. A child position maps back to a cursor row by adding the
 * counts of all earlier ranges, so the cursor must be ordered newest first for rows to land in the
 * right group. Subclasses call moveCursorToChildPosition and then read columns through the
 * getters.
 */
package com.amazon.cloud9.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DateSorter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.provider.CursorHolder;

import javax.annotation.CheckForNull;

/**
 * Shows the rows of a cursor sorted by a date column, newest first, grouped by day ranges (today,
 * yesterday, ...). Only ranges that hold rows are groups. Subclasses bind the child views, reading
 * the row that {@link #moveCursorToChildPosition} moved to.
 */
public abstract class DateSortedExpandableListAdapter extends BaseExpandableListAdapter implements CursorHolder {

    private final Context context;
    private final DateSorter dateSorter;
    private final int dateIndex;
    /**
     * Row count per DateSorter index; refresh fills it, and it gives the children count of each
     * group.
     */
    private final int[] binCounts = new int[DateSorter.DAY_COUNT];
    /**
     * Maps a group position to a DateSorter index, in ascending index order; it is empty until a
     * valid cursor with rows has been counted.
     */
    private int[] groupBins = new int[0];
    @CheckForNull
    private Cursor cursor;
    @CheckForNull
    private ExpandableListView listToExpand;

    private final DataSetObserver cursorObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    };

    /**
     * @param dateIndex the cursor column holding each row's time, in milliseconds
     */
    public DateSortedExpandableListAdapter(Context context, int dateIndex) {
        this.context = context;
        this.dateSorter = new DateSorter(context);
        this.dateIndex = dateIndex;
    }

    public DateSortedExpandableListAdapter(Context context, @CheckForNull Cursor cursor, int dateIndex) {
        this(context, dateIndex);
        swapCursor(cursor);
    }

    public Context getContext() {
        return context;
    }

    @Override
    @CheckForNull
    public Cursor swapCursor(@CheckForNull Cursor newCursor) {
        Cursor old = cursor;
        // Swapping in the cursor already held does nothing and returns null, so the observer is
        // never registered twice.
        if (old == newCursor) {
            return null;
        }
        if (old != null) {
            old.unregisterDataSetObserver(cursorObserver);
        }
        cursor = newCursor;
        if (newCursor != null) {
            newCursor.registerDataSetObserver(cursorObserver);
        }
        // Recounts even when the new cursor is null, which leaves zero groups.
        refresh();
        return old;
    }

    /**
     * Expands the newest group once the first rows have arrived.
     */
    public void expandGroupOnFirstLoad(ExpandableListView list) {
        listToExpand = list;
        expandPendingGroup();
    }

    private void expandPendingGroup() {
        if (listToExpand != null && getGroupCount() > 0) {
            listToExpand.expandGroup(0);
            // Cleared so the group is expanded only once; while there are no groups, the request
            // stays pending for a later refresh.
            listToExpand = null;
        }
    }

    private void refresh() {
        java.util.Arrays.fill(binCounts, 0);
        int groups = 0;
        if (isCursorValid()) {
            for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
                int bin = dateSorter.getIndex(cursor.getLong(dateIndex));
                // The first row seen in a range adds a group; counts of 3, 0, 2 in the first three
                // ranges give two groups and groupBins of 0 and 2.
                if (binCounts[bin]++ == 0) {
                    groups++;
                }
            }
        }
        groupBins = new int[groups];
        for (int bin = 0, group = 0; bin < binCounts.length; bin++) {
            if (binCounts[bin] > 0) {
                groupBins[group++] = bin;
            }
        }
        notifyDataSetChanged();
        expandPendingGroup();
    }

    private boolean isCursorValid() {
        return cursor != null && !cursor.isClosed();
    }

    /**
     * The day range (a {@link DateSorter} index) that a group shows.
     */
    public int groupPositionToBin(int groupPosition) {
        return groupBins[groupPosition];
    }

    public String getGroupLabel(int groupPosition) {
        return dateSorter.getLabel(groupPositionToBin(groupPosition));
    }

    /**
     * Moves the cursor to the row of the given child; false if there is no such row.
     */
    public boolean moveCursorToChildPosition(int groupPosition, int childPosition) {
        if (!isCursorValid() || groupPosition < 0 || groupPosition >= groupBins.length
                || childPosition < 0 || childPosition >= getChildrenCount(groupPosition)) {
            return false;
        }
        int position = childPosition;
        // Rows of earlier ranges come first in the cursor; with counts 3, 0, 2, child 1 of group 1
        // (range 2) is at position 1 + 3 + 0 = 4.
        for (int bin = 0; bin < groupPositionToBin(groupPosition); bin++) {
            position += binCounts[bin];
        }
        return cursor.moveToPosition(position);
    }

    /**
     * Reads from the row the cursor is on, so call it only after moveCursorToChildPosition
     * returned true.
     */
    public String getString(int columnIndex) {
        return cursor.getString(columnIndex);
    }

    public int getInt(int columnIndex) {
        return cursor.getInt(columnIndex);
    }

    public long getLong(int columnIndex) {
        return cursor.getLong(columnIndex);
    }

    @Override
    public int getGroupCount() {
        return groupBins.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return binCounts[groupPositionToBin(groupPosition)];
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupLabel(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children carry no object; subclasses read the row through the cursor instead.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The row's "_id" where the cursor has one.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        if (moveCursorToChildPosition(groupPosition, childPosition)) {
            int idIndex = cursor.getColumnIndex("_id");
            // Without an _id column the cursor position serves as the id; when there is no such
            // row the id is 0.
            return idIndex >= 0 ? cursor.getLong(idIndex) : cursor.getPosition();
        }
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view is reused only if it carries the header id; any other view is replaced
        // by a newly inflated header.
        if (view == null || view.getId() != R.id.history_section_header) {
            view = LayoutInflater.from(context).inflate(R.layout.history_section_header, parent, false);
        }
        ((TextView) view.findViewById(R.id.expandlist_group_title)).setText(getGroupLabel(groupPosition));
        return view;
    }
}
