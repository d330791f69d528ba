/*
 * Context menu for list views, handling both menu creation and item selection.
 */
package com.amazon.cloud9.list;

import android.view.MenuItem;
import android.view.View;

public interface ListContextMenu extends View.OnCreateContextMenuListener {

    boolean onContextItemSelected(MenuItem item);
}
