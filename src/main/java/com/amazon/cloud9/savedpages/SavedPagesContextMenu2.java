package com.amazon.cloud9.savedpages;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.amazon.cloud9.NavigationRequestType;
import com.amazon.cloud9.R;
import com.amazon.cloud9.data.Managers;
import com.amazon.cloud9.list.PageContextMenu;

/**
 * The context menu for saved pages.
 */
public class SavedPagesContextMenu2 extends PageContextMenu {

    /**
     * Constructor.
     *
     * @param activity to pass the activity this should be about
     * @param navigationRequestType the type of navigation request
     */
    public SavedPagesContextMenu2(final Activity activity,
            final NavigationRequestType navigationRequestType) {
        super(activity, navigationRequestType, null);
    }

    @Override
    protected boolean onContextItemSelectedInternal(final MenuItem item,
            final View targetView) {
        // The base menu gets the first chance to handle the item. Only the delete entry is handled
        // here.
        boolean isItemHandled = true;

        // Try to handle the context menu item
        if (!super.onContextItemSelectedInternal(item, targetView)) {
            int itemId = item.getItemId();

            // Handle each item based on the resource id
            if (itemId == R.id.delete_context_menu_id) {
                // Load up the saved page and delete it
                // Note: we assume that the tag is already populated.
                SavedPage page =
                        (SavedPage) targetView.getTag(R.id.list_data_item);
                SavedPagesManager manager = Managers.getSavedPagesManager();
                manager.remove(page);
            } else {
                // Returning false reports the item as not handled by this menu.
                isItemHandled = false;
            }
        }

        return isItemHandled;
    }

    @Override
    protected void onInflateMenu(final MenuInflater menuInflater,
            final ContextMenu menu,
            final View targetView) {
        super.onInflateMenu(menuInflater, menu, targetView);
        // The saved-pages items are inflated after the base menu's, so they follow its entries.
        menuInflater.inflate(R.menu.saved_pages_context_menu, menu);
    }
}
