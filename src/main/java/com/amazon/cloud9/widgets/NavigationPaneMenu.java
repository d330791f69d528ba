package com.amazon.cloud9.widgets;

public interface NavigationPaneMenu {
    enum MenuItemType {
        GROUP_HEADER,
        NORMAL
    }

    /**
     * titleResId is a string resource, resolved when the item is added.
     */
    void addItem(int titleResId, MenuItemType type, long itemId);

    /**
     * Adds the item at the given position of the menu.
     */
    NavigationPaneMenuItem insertItem(int position, int titleResId, MenuItemType type, long itemId);

    NavigationPaneMenuItem findItemById(long itemId);
}
