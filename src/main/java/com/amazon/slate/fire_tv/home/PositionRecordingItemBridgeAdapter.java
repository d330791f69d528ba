package com.amazon.slate.fire_tv.home;

import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;

import org.chromium.base.metrics.RecordHistogram;

/**
 * Written from its callers (the home menu's rows): a row's adapter whose items of the given class are picked
 * with a click (the position picked is recorded under the given histogram) and take the remote's menu key.
 */
public abstract class PositionRecordingItemBridgeAdapter extends ItemBridgeAdapter {
    private final Class<?> mItemClass;
    private final String mHistogramName;

    public PositionRecordingItemBridgeAdapter(Class<?> itemClass, String histogramName, ObjectAdapter adapter) {
        super(adapter);
        mItemClass = itemClass;
        mHistogramName = histogramName;
    }

    /** The item was picked. */
    public abstract void onClick(Object item);

    /** The menu key was pressed on the item; @return whether that was handled. */
    public abstract boolean onMenuButtonPressed(Object item, View view);

    @Override
    protected void onBind(final ViewHolder viewHolder) {
        super.onBind(viewHolder);
        viewHolder.itemView.setOnClickListener(view -> {
            Object item = viewHolder.getItem();
            if (!mItemClass.isInstance(item)) return;
            RecordHistogram.recordCount100Histogram(mHistogramName, viewHolder.getAdapterPosition());
            onClick(item);
        });
        viewHolder.itemView.setOnKeyListener((view, keyCode, event) -> {
            Object item = viewHolder.getItem();
            return keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP
                    && mItemClass.isInstance(item) && onMenuButtonPressed(item, view);
        });
    }
}
