package com.amazon.cloud9.widget;

import android.content.Context;
import android.database.Cursor;
import android.webkit.DateSorter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.amazon.cloud9.provider.CursorHolder;

import java.util.Arrays;

import javax.annotation.CheckForNull;

/**
 * An expandable list over a cursor whose rows come newest first, grouped by the date in one of its
 * columns: each group is one of {@link DateSorter}'s bins (today, yesterday, ...) that holds rows,
 * in the bins' order. Subclasses build the views; they read the row of a child after
 * {@link #moveCursorToChildPosition(int, int)} through {@link #getString(int)},
 * {@link #getInt(int)} and {@link #getLong(int)}.
 */
public abstract class DateSortedExpandableListAdapter extends BaseExpandableListAdapter
        implements CursorHolder {

    private final DateSorter dateSorter;
    private final int dateIndex;
    @CheckForNull
    private Cursor cursor;
    /** Rows in each bin of the date sorter. */
    private final int[] binCounts = new int[DateSorter.DAY_COUNT];
    /** The bin of each group: only bins that hold rows are groups. */
    private int[] groupBins = new int[0];
    @CheckForNull
    private ExpandableListView listToExpand;

    public DateSortedExpandableListAdapter(Context context, int dateIndex) {
        this.dateSorter = new DateSorter(context);
        this.dateIndex = dateIndex;
    }

    /**
     * Expands the first group once the first rows arrive.
     */
    public void expandGroupOnFirstLoad(ExpandableListView list) {
        listToExpand = list;
    }

    @Override
    @CheckForNull
    public Cursor swapCursor(@CheckForNull Cursor newCursor) {
        final Cursor old = cursor;
        cursor = newCursor;
        Arrays.fill(binCounts, 0);
        int groups = 0;
        if (newCursor != null && newCursor.moveToFirst()) {
            do {
                final int bin = dateSorter.getIndex(newCursor.getLong(dateIndex));
                if (binCounts[bin]++ == 0) {
                    groups++;
                }
            } while (newCursor.moveToNext());
        }
        groupBins = new int[groups];
        for (int bin = 0, group = 0; bin < binCounts.length; bin++) {
            if (binCounts[bin] > 0) {
                groupBins[group++] = bin;
            }
        }
        if (newCursor != null) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
        if (listToExpand != null && groups > 0) {
            listToExpand.expandGroup(0);
            listToExpand = null;
        }
        return old;
    }

    /**
     * The date sorter's bin that a group shows.
     */
    protected int groupPositionToBin(int groupPosition) {
        return groupBins[groupPosition];
    }

    protected String getGroupLabel(int groupPosition) {
        return dateSorter.getLabel(groupPositionToBin(groupPosition));
    }

    /**
     * Moves the cursor to the row of a child; false when the rows changed and it is gone.
     */
    protected boolean moveCursorToChildPosition(int groupPosition, int childPosition) {
        if (cursor == null || cursor.isClosed() || groupPosition >= groupBins.length) {
            return false;
        }
        int position = childPosition;
        for (int bin = 0; bin < groupBins[groupPosition]; bin++) {
            position += binCounts[bin];
        }
        return cursor.moveToPosition(position);
    }

    protected String getString(int columnIndex) {
        return cursor.getString(columnIndex);
    }

    protected int getInt(int columnIndex) {
        return cursor.getInt(columnIndex);
    }

    protected long getLong(int columnIndex) {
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
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPositionToBin(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
