/*
 * Adds a "delete" entry to the context menu of list items tagged as belonging to the most-visited
 * shelf, and handles that entry. Menu creation and item selection both read tags on the
 * long-pressed view: the shelf tag decides whether the menu applies, and the url tag names the
 * page whose history is cleared. The clearing runs on a background task, and a toast is shown only
 * if it reports success.
 */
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
 * Most visited specific context menu
 */
public class MostVisitedContextMenu implements ContextMenuListener {

    /**
     * Supplies the menu inflater and the context for the toast; it is held for the life of this
     * listener.
     */
    private final Activity activity;

    public MostVisitedContextMenu(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        MenuInflater inflater = activity.getMenuInflater();
        // Only adapter-backed views carry a target view with tags, so other menu sources get no
        // entries from this listener.
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            final AdapterView.AdapterContextMenuInfo aMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

            if (isMostVisitedItem(aMenuInfo)) {
                inflater.inflate(R.menu.most_visited_context, menu);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean success = false;

        if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
            final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The url is read before the task starts, and the task captures it, so it does not
            // depend on the view after the task begins.
            final String url = (String) menuInfo.targetView.getTag(R.id.url);
            int id = item.getItemId();

            // Both checks are needed because the same menu id could come from another shelf's
            // menu; only a most-visited item is handled here.
            if ((id == R.id.delete_context_menu_id) && isMostVisitedItem(menuInfo)) {
                // History is cleared off the UI thread. The toast is shown on the UI thread once
                // the task ends, and only when clearPageHistory reports success.
                new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        BrowserProviderClient client = BrowserProviderClient.getInstance();
                        return client.clearPageHistory(url);
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        // Boolean.TRUE.equals treats a null result as failure instead of throwing
                        // while unboxing.
                        if (Boolean.TRUE.equals(result)) {
                            Toast.makeText(activity, R.string.history_item_delete, Toast.LENGTH_LONG).show();
                        }
                    }

                }.execute();
                // This is true as soon as the task is queued, before the history is cleared, so
                // the caller stops dispatching the item whatever the outcome.
                success = true;
            }
        }
        // This is false for any other item or view, which leaves the selection to other listeners.
        return success;
    }

    private boolean isMostVisitedItem(AdapterView.AdapterContextMenuInfo menuInfo) {
        // A view with no shelf tag yields null, and MOST_VISITED.equals(null) is false, so
        // untagged views never count as most-visited.
        HomeStarterFragment.ShelfType shelfType =
                (HomeStarterFragment.ShelfType) menuInfo.targetView.getTag(R.id.starter_shelf);
        return HomeStarterFragment.ShelfType.MOST_VISITED.equals(shelfType);
    }
}
