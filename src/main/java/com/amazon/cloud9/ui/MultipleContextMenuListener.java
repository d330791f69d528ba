package com.amazon.cloud9.ui;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import java.util.LinkedList;

/**
 * A class that implements the {@link ContextMenuListener} interface in such a way that
 * it forwards all context menu events to other {@link ContextMenuListener} objects.
 */
public class MultipleContextMenuListener implements ContextMenuListener {
    /**
     * Listeners are called in the order added. Duplicates are kept and are called once per add.
     */
    private final LinkedList<ContextMenuListener> listeners = new LinkedList<ContextMenuListener>();

    public void add(final ContextMenuListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        // Every listener adds its entries to the same menu, in order.
        for (final ContextMenuListener listener : listeners) {
            listener.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    /**
     * Sends a context menu selection event to each listener in turn until one handles it.
     *
     * @return true if any of this object's listeners returned true; false otherwise
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Stops at the first listener that handles the item; later listeners never see it.
        for (final ContextMenuListener listener : listeners) {
            if (listener.onContextItemSelected(item)) {
                return true;
            }
        }

        return false;
    }
}
