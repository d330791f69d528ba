/*
 * Adds a delete entry to the context menu of views tagged as most-visited pages, and clears that
 * page's history when the entry is chosen. Both callbacks locate the pressed row with
 * getTargetView and repeat the isMostVisitedItem check, so menu creation and selection agree on
 * which rows qualify. The history call runs on a background thread, and a toast appears on the UI
 * thread only if it reports success.
 */
package com.amazon.cloud9.mostvisited;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.amazon.cloud9.R;
import com.amazon.cloud9.pages.PageType;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.cloud9.widget.ContextMenuListener;

import javax.annotation.CheckForNull;

public class MostVisitedContextMenu implements ContextMenuListener {

    private final Activity activity;

    public MostVisitedContextMenu(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        final MenuInflater inflater = activity.getMenuInflater();
        final View targetView = getTargetView(menuInfo);
        // When there is no row view or the row fails the check, the menu is left unchanged.
        if (targetView != null && isMostVisitedItem(targetView)) {
            inflater.inflate(R.menu.most_visited_context, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        boolean handledEvent = false;

        final View targetView = getTargetView(item.getMenuInfo());
        final int id = item.getItemId();
        if (id == R.id.delete_context_menu_id &&
                targetView != null &&
                isMostVisitedItem(targetView)) {
            final String url = (String)targetView.getTag(R.id.url);
            // doInBackground runs the provider call off the UI thread, and onPostExecute runs back
            // on it. The toast shows only when the result is Boolean.TRUE, so false and null stay
            // silent.
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(final Void... params) {
                    final BrowserProviderClient client = BrowserProviderClient.getInstance();
                    return client.clearPageHistory(url);
                }

                @Override
                protected void onPostExecute(final Boolean result) {
                    if (Boolean.TRUE.equals(result)) {
                        Toast.makeText(activity, R.string.history_item_delete, Toast.LENGTH_LONG).show();
                    }
                }
            }.execute();
            // The event counts as handled once the task is started, whether or not the deletion
            // later succeeds.
            handledEvent = true;
        }

        return handledEvent;
    }

    /**
     * Subclasses may override this. Here a row qualifies only if its R.id.starter_shelf tag equals
     * PageType.MOST_VISITED, so an untagged row returns false.
     */
    protected boolean isMostVisitedItem(final View targetView) {
        final PageType pageType = (PageType)targetView.getTag(R.id.starter_shelf);
        return PageType.MOST_VISITED.equals(pageType);
    }

    @CheckForNull
    private View getTargetView(final ContextMenu.ContextMenuInfo menuInfo) {
        View targetView = null;
        // Adapter and expandable-list menu info both carry targetView. Any other info type,
        // including null, gives null.
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            final AdapterView.AdapterContextMenuInfo item = (AdapterView.AdapterContextMenuInfo)menuInfo;
            targetView = item.targetView;
        } else if (menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo) {
            final ExpandableListView.ExpandableListContextMenuInfo item = (ExpandableListView.ExpandableListContextMenuInfo)menuInfo;
            targetView = item.targetView;
        }
        return targetView;
    }
}
