package com.amazon.cloud9.widgets;

import android.view.View;

/**
 * NavigationPane widget.
 */
public interface NavigationPane extends Widget {
    String WIDGET_NAME = "cloud9widgets.NavigationPane";

    interface OnNavigationMenuItemClickListener {
        /**
         * Return true when the click is handled. EACNavigationPane returns false when no listener
         * is set.
         */
        boolean onNavigationMenuItemClick(NavigationPaneMenuItem menuItem, View view);
    }

    void setMenuItemClickListener(OnNavigationMenuItemClickListener menuItemClickListener);

    void setMenu(NavigationPaneMenu menu);

    NavigationPaneMenu newNavigationPaneMenu();

    /**
     * Shows the menu, as {@link #setMenu} does.
     */
    void setNavigationMenu(NavigationPaneMenu menu);

    NavigationPaneMenu getNavigationMenu();

    /**
     * Tells the listener too of each click on a menu item, after the listener that
     * {@link #setMenuItemClickListener} set and those added before it, until one handles it.
     */
    void addMenuItemClickListener(OnNavigationMenuItemClickListener menuItemClickListener);
}
