/*
 * Adapts the interface's menu calls to a platform navigation pane menu that it creates and owns.
 * Each title is resolved from a string resource through the context, and the item type enums are
 * mapped.
 */
package com.amazon.cloud9.widgets;

import android.content.Context;

final class EACNavigationPaneMenu implements com.amazon.cloud9.widgets.NavigationPaneMenu {
    private final Context context;
    private final amazon.widget.NavigationPaneMenu menu;

    EACNavigationPaneMenu(Context context) {
        this.context = context;
        this.menu = new amazon.widget.NavigationPaneMenu();
    }

    @Override
    public void addItem(int titleResId, MenuItemType type, long itemId) {
        // Resolved before the type is checked, so an invalid resource id throws even when no item
        // would be added.
        String titleStr = context.getString(titleResId);

        // A null type matches neither branch, so no item is added.
        if (type == MenuItemType.NORMAL) {
            menu.addItem(titleStr, amazon.widget.NavigationPaneMenu.MenuItemType.NORMAL, itemId);
        } else if (type == MenuItemType.GROUP_HEADER) {
            menu.addItem(titleStr, amazon.widget.NavigationPaneMenu.MenuItemType.GROUP_HEADER, itemId);
        }
    }

    @Override
    public NavigationPaneMenuItem insertItem(int position, int titleResId, MenuItemType type, long itemId) {
        // Unlike addItem, any type other than NORMAL, including null, becomes GROUP_HEADER. The
        // returned object wraps the inserted platform item.
        return new EACNavigationPaneMenuItem(menu.insertItem(position, context.getString(titleResId),
                type == MenuItemType.NORMAL
                        ? amazon.widget.NavigationPaneMenu.MenuItemType.NORMAL
                        : amazon.widget.NavigationPaneMenu.MenuItemType.GROUP_HEADER,
                itemId));
    }

    @Override
    public NavigationPaneMenuItem findItemById(long itemId) {
        // Looks the id up twice: once to return null for a missing id, then again to wrap the item
        // found.
        if (menu.findItemById(itemId) == null) {
            return null;
        }
        return new EACNavigationPaneMenuItem(menu.findItemById(itemId));
    }

    /**
     * Package-private; EACNavigationPane uses it to hand the platform menu to its superclass.
     */
    amazon.widget.NavigationPaneMenu getEACMenu() {
        return menu;
    }
}
