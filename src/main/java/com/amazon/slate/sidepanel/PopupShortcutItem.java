/*
 * A shortcut whose action opens a popup menu at an anchor view instead of running a command
 * directly. The base constructor receives a null action, and the constructor then installs a
 * lambda that inflates mMenuId and passes selections to the given listener.
 */
package com.amazon.slate.sidepanel;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.amazon.slate.mostvisited.PinnedSitesProvider;

import gen.base_module.R;

public final class PopupShortcutItem extends ShortcutItem {
    /**
     * Must be set before the action runs. While it is null, running the action shows nothing, yet
     * executeAction still returns true if the item is enabled.
     */
    public View mAnchorView;
    public final PopupMenu.OnMenuItemClickListener mMenuItemClickListener;
    public final int mMenuId;

    public PopupShortcutItem(int id, String titleStr, int res, int menuId,
            PopupMenu.OnMenuItemClickListener listener, String metricName) {
        super(id, titleStr, res, null, metricName);
        mMenuItemClickListener = listener;
        mMenuId = menuId;
        mAction = () -> {
            if (mAnchorView != null) {
                PopupMenu popupMenu = new PopupMenu(mAnchorView.getContext(), mAnchorView);
                popupMenu.inflate(mMenuId);
                popupMenu.setOnMenuItemClickListener(mMenuItemClickListener);
                popupMenu.show();

                // Hide the pin option while the pinned sites provider is not ready.
                if (mMenuId == R.menu.right_panel_bookmark_menu) {
                    PinnedSitesProvider provider = PinnedSitesProvider.getInitializedProvider();
                    if (!provider.isReadyToUse()) {
                        MenuItem pinButton = popupMenu.getMenu().findItem(R.id.pin_current_site);
                        pinButton.setVisible(false);
                    }
                }
            }
        };
    }
}
