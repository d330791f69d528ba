/*
 * Supplies the context menu for a saved page row and deletes the page when the user picks its
 * delete item. onCreateContextMenu inflates the menu. onContextItemSelected reads the page id from
 * the tag that the activity's adapter stored on the long-pressed row, then starts a background
 * delete that shows a toast on success.
 */
package com.amazon.cloud9.savedpages;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.amazon.cloud9.R;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.widget.ContextMenuListener;

/**
 * Context menu for saved page items; lets the user delete a saved page.
 */
public class SavedPagesContextMenu implements ContextMenuListener {
    /**
     * Supplies the menu inflater and is the context for the toast shown after a delete.
     */
    private final Activity activity;

    public SavedPagesContextMenu(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.saved_pages_context, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        final int itemId = item.getItemId();
        // Only an adapter context menu carries the target row, so any other menu info, or any
        // other item id, returns false.
        if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            final String id = (String) menuInfo.targetView.getTag(R.id.saved_page_id);
            if (itemId == R.id.delete_context_menu_id) {
                deleteSavedPage(id);
                handled = true;
            }
        }

        return handled;
    }

    private void deleteSavedPage(final String id) {
        // The provider delete runs off the main thread. The toast is then shown on the main thread
        // when the delete succeeded.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return BrowserProviderClient.getInstance().deleteSavedPage(id);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Boolean.TRUE.equals treats a null result as failure, so no toast is shown.
                if (Boolean.TRUE.equals(result)) {
                    Toast.makeText(activity, activity.getString(R.string.saved_page_item_deleted), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }.execute();
    }
}
