package com.amazon.cloud9.list;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import javax.annotation.CheckForNull;

/**
 * {@code AbsListContextMenu} provides a template for implementing {@link ListContextMenu}. Child
 * classes should implement the abstract methods. This abstract class will get the target view of
 * context menu and start processing.
 */
public abstract class AbsListContextMenu implements ListContextMenu {

    public AbsListContextMenu(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View contextView, ContextMenu.ContextMenuInfo menuInfo) {
        // Only adapter-backed menus carry a target view; for any other menu info nothing is
        // inflated.
        View targetView = getTargetView(menuInfo);
        if (targetView != null) {
            onInflateMenu(activity.getMenuInflater(), menu, targetView);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        View targetView = getTargetView(menuInfo);
        // Returns false when no target view is found, so the selection is left for other handlers
        // to process.
        return targetView == null ? false : onContextItemSelectedInternal(item, targetView);
    }

    /**
     * Callback when {@link #onCreateContextMenu(ContextMenu, View, ContextMenu.ContextMenuInfo)} is called.
     */
    protected abstract void onInflateMenu(MenuInflater menuInflater, ContextMenu menu,
            View targetView);

    /**
     * Callback when {@link #onContextItemSelected(MenuItem)}.
     */
    protected abstract boolean onContextItemSelectedInternal(MenuItem item, View targetView);

    /**
     * Covers plain adapter views and expandable lists; null or any other menu info yields null,
     * since instanceof fails.
     */
    private @CheckForNull
    View getTargetView(ContextMenu.ContextMenuInfo menuInfo) {
        View targetView = null;
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            targetView = ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView;
        } else if (menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo) {
            targetView = ((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).targetView;
        }

        return targetView;
    }

    protected final Activity activity;
}
