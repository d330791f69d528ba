package com.amazon.cloud9.widget;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

/**
 * Fills a context menu for a view and handles the choice of one of its items.
 */
public interface ContextMenuListener extends View.OnCreateContextMenuListener {

    /**
     * @return true if the item was handled
     */
    boolean onContextItemSelected(MenuItem item);
}
