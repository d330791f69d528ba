// Stand-in for the Chromium engine's org.chromium.components.browser_ui.widget.DateDividedAdapter: a list of timed
// items, newest first, with a row naming the date above each day's items, and an optional header and footer.
package org.chromium.components.browser_ui.widget;

import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Keeps timed items and rebuilds a flat row list on every change: the items sorted newest first,
 * each preceded by a Long row holding the local midnight of its day whenever that day differs from
 * the previous item's. Date rows bind to a plain TextView showing weekday and date, while item
 * rows go to the subclass's createViewHolder and bindViewHolderForTimedItem.
 */
public abstract class DateDividedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_DATE = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_FOOTER = 3;

    /** The rows: a Long (day start) for a date row, a TimedItem for an item, or a type marker. */
    public final List<Object> mRows = new ArrayList<>();
    public final List<DateDividedAdapter$TimedItem> mItems = new ArrayList<>();
    /** The number of rows. */
    public int mSize;

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    public abstract void bindViewHolderForTimedItem(RecyclerView.ViewHolder holder,
            DateDividedAdapter$TimedItem item);

    public abstract int getTimedItemViewResId();

    public DateDividedAdapter$BasicViewHolder createHeader(ViewGroup parent) {
        return null;
    }

    public DateDividedAdapter$BasicViewHolder createFooter(ViewGroup parent) {
        return null;
    }

    public DateDividedAdapter$SubsectionHeaderViewHolder createSubsectionHeader(ViewGroup parent) {
        return null;
    }

    /** Adds the items to the list. */
    public void loadItems(List items) {
        for (Object item : items) mItems.add((DateDividedAdapter$TimedItem) item);
        rebuild();
    }

    public void removeItem(DateDividedAdapter$TimedItem item) {
        mItems.remove(item);
        rebuild();
    }

    /** Empties the list. */
    public void clear() {
        mItems.clear();
        rebuild();
    }

    private static long dayOf(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private void rebuild() {
        List<DateDividedAdapter$TimedItem> sorted = new ArrayList<>(mItems);
        Collections.sort(sorted, (a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
        mRows.clear();
        Long currentDay = null;
        for (DateDividedAdapter$TimedItem item : sorted) {
            long day = dayOf(item.getTimestamp());
            if (currentDay == null || currentDay != day) {
                currentDay = day;
                mRows.add(day);
            }
            mRows.add(item);
        }
        mSize = mRows.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position) instanceof Long ? TYPE_DATE : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DATE) {
            return new DateDividedAdapter$BasicViewHolder(new TextView(parent.getContext()));
        }
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = mRows.get(position);
        if (row instanceof Long) {
            ((TextView) holder.itemView).setText(DateUtils.formatDateTime(holder.itemView.getContext(),
                    (Long) row, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
        } else {
            bindViewHolderForTimedItem(holder, (DateDividedAdapter$TimedItem) row);
        }
    }
}
