package com.amazon.cloud9.history;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.list.PageContextMenu;

/**
 * Context menu for history
 *
 */
public class HistoryContextMenu2 extends PageContextMenu {

    public HistoryContextMenu2(final Activity activity,
            final NavigationRequestType source) {
        // The request source is handed to PageContextMenu, together with a null third argument.
        super(activity, source, null);
    }

    @Override
    protected boolean onContextItemSelectedInternal(MenuItem item,
            View itemView) {

        // Let the parent see if the item was selected
        if (super.onContextItemSelectedInternal(item, itemView)) {
            // Parent menu items take priority. History items are checked only when the parent did
            // not consume the selection.
            return true;
        }

        // Get the history url
        final String url = ((History) itemView.getTag(
                R.id.list_data_item)).getUrl();

        // Handle history specific items
        final int itemId = item.getItemId();
        if (itemId == R.id.delete_context_menu_id) {
            // Removal is asynchronous. HistoryHelper shows a toast only once it succeeds.
            HistoryHelper.removeHistoryForUrl(activity, url);
            return true;
        }

        return false;
    }

    @Override
    protected void onInflateMenu(MenuInflater inflater, ContextMenu menu,
            View targetView) {

        // Let the parent inflate first
        super.onInflateMenu(inflater, menu, targetView);

        // Inflate our history specific menu items
        inflater.inflate(R.menu.history_context_menu, menu);
    }
}
