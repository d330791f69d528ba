/*
 * Groups history items by visit date using Android's DateSorter: an item's visitedOn time selects
 * a bucket index, and each index maps to the label DateSorter gives that bucket.
 */
package com.amazon.cloud9.history;

import android.content.Context;
import android.webkit.DateSorter;

import com.amazon.cloud9.data.ValueGroupedResultSet;

public class HistoryDateValueGrouper
    implements ValueGroupedResultSet.ValueGrouper<History> {

    private final DateSorter dateSorter;

    public HistoryDateValueGrouper(final Context context) {
        dateSorter = new DateSorter(context);
    }

    @Override
    public int getLastGroupIndex() {
        // Indices start at 0, so with DAY_COUNT buckets the last index is DAY_COUNT - 1.
        return DateSorter.DAY_COUNT - 1;
    }

    @Override
    public int getGroupIndex(final History value) {
        return dateSorter.getIndex(value.getVisitedOn());
    }

    @Override
    public String getGroupLabel(final int groupIndex) {
        return dateSorter.getLabel(groupIndex);
    }
}
