package com.amazon.cloud9;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.widget.ContextMenuListener;

/**
 * Manages the context menu for saved pages.
 */
public class SavedPagesContextMenu implements ContextMenuListener {
    /** The context in which this context menu is created. */
    private final Activity activity;

    /**
     * Create a new context menu for saved pages.
     * @param activity The context in which to show this context menu.
     */
    public SavedPagesContextMenu(Activity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = activity.getMenuInflater();
        // The same menu is inflated for every view. Filtering happens only on selection.
        inflater.inflate(R.menu.saved_pages_context, menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean isSupported = true;
        final int id = item.getItemId();
        // Without adapter info there is no target view to read the page id from, so the item is
        // reported unhandled.
        if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            String pageId = (String) menuInfo.targetView.getTag(R.id.saved_page_id);
            if (id == R.id.delete_context_menu_id) {
                // The delete runs off the UI thread, so this returns true before it completes.
                deleteSavedPage(pageId);
            } else {
                isSupported = false;
            }
        } else {
            isSupported = false;
        }
        return isSupported;
    }

    /**
     * Deletes a saved page in background.
     * @param id The saved page id
     */
    private void deleteSavedPage(final String id) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Runs on a background thread. The id is null if the row has no saved_page_id tag.
                return BrowserProviderClient.getInstance().deleteSavedPage(id);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // onPostExecute runs on the UI thread, so the toast can be shown from here.
                if (Boolean.TRUE.equals(success)) {
                    Toast.makeText(activity, activity.getString(R.string.saved_page_item_deleted), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
