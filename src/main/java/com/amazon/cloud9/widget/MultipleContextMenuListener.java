/*
 * Fans the events of one context menu out to a list of listeners. Creation goes to every listener
 * in the order they were added. A selected item goes to each listener in turn until one of them
 * handles it.
 */
package com.amazon.cloud9.widget;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import java.util.LinkedList;

public class MultipleContextMenuListener implements ContextMenuListener {
    private final LinkedList<ContextMenuListener> listeners = new LinkedList<ContextMenuListener>();

    public void add(ContextMenuListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        for (ContextMenuListener listener : listeners) {
            listener.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        for (ContextMenuListener listener : listeners) {
            // The first listener that returns true consumes the item, so later listeners never see
            // it and the order of add calls decides priority.
            if (listener.onContextItemSelected(item)) {
                return true;
            }
        }
        return false;
    }

}
