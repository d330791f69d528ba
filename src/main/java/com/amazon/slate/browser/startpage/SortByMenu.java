package com.amazon.slate.browser.startpage;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.amazon.slate.R;

/**
 * This class controls the "Sort by" popup menu.
 */
public final class SortByMenu {
    /**
     * Represents a UI callback for when an item in the "Sort by" menu is selected.
     */
    public interface OnSortByListener {
        /**
         * This is called when an item (sub menu) in "Sort by" menu is clicked by the user.
         * @param order represents the selected PersistentSortBy.Order value.
         */
        void onSortBy(PersistentSortBy.Order order);
    }

    /**
     * This is the listener attached to the menu and will notify any registered listener by the
     * user.
     */
    public static final class ItemClickListener implements PopupMenu.OnMenuItemClickListener {
        private final OnSortByListener mListener;

        public ItemClickListener(OnSortByListener listener) {
            mListener = listener;
        }

        @Override
        public final boolean onMenuItemClick(MenuItem item) {
            // Unknown item ids return false so the click is not consumed. Known ids return true
            // even when no listener is set.
            PersistentSortBy.Order order;
            final int id = item.getItemId();
            if (id == R.id.by_date) {
                order = PersistentSortBy.Order.BY_DATE;
            } else if (id == R.id.by_title) {
                order = PersistentSortBy.Order.BY_TITLE;
            } else if (id == R.id.by_domain) {
                order = PersistentSortBy.Order.BY_DOMAIN;
            } else {
                return false;
            }
            if (mListener != null) {
                mListener.onSortBy(order);
            }
            return true;
        }
    }

    /**
     * The listener attached to the popup menu.
     */
    private PopupMenu.OnMenuItemClickListener mClickListener;

    final PopupMenu mMenu;

    public SortByMenu(View anchorView) {
        mMenu = new PopupMenu(anchorView.getContext(), anchorView);
        mMenu.inflate(R.menu.startpage_sort_menu);
    }

    /**
     * Sets the listener notified when a sort order is picked from this menu.
     * @param listener The listener interested in item clicked on this menu.
     */
    public final void setListener(OnSortByListener listener) {
        // Each call replaces the previous listener on the menu. The wrapper tolerates a null
        // listener.
        mClickListener = new ItemClickListener(listener);
        mMenu.setOnMenuItemClickListener(mClickListener);
    }
}
