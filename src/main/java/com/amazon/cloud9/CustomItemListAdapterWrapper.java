package com.amazon.cloud9;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Shows one custom item in front of another adapter's items: the custom item is at position 0 with
 * id -1, in a view type of its own; the other items follow, one position later.
 */
public class CustomItemListAdapterWrapper extends BaseAdapter {

    private final ListAdapter adapter;
    private final View customItem;

    public CustomItemListAdapterWrapper(ListAdapter adapter, View customItem) {
        this.adapter = adapter;
        this.customItem = customItem;
    }

    @Override
    public int getCount() {
        return adapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? customItem : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position == 0 ? -1 : adapter.getItemId(position - 1);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? adapter.getViewTypeCount() : adapter.getItemViewType(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return position == 0 ? customItem : adapter.getView(position - 1, convertView, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return position == 0 || adapter.isEnabled(position - 1);
    }

    /** The wrapped adapter tells of its changes, which are this adapter's too. */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }
}
