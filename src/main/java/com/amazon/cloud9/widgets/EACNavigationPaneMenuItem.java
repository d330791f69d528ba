/*
 * Wraps one platform navigation pane menu item and forwards each getter and setter straight to it.
 */
package com.amazon.cloud9.widgets;

final class EACNavigationPaneMenuItem implements NavigationPaneMenuItem {
    /**
     * A new wrapper is made per lookup, insert or click, so several wrappers may share one
     * platform item.
     */
    private final amazon.widget.NavigationPaneMenuItem item;

    EACNavigationPaneMenuItem(amazon.widget.NavigationPaneMenuItem item) {
        this.item = item;
    }

    @Override
    public CharSequence getTitle() {
        return item.getTitle();
    }

    @Override
    public long getItemId() {
        return item.getItemId();
    }

    @Override
    public NavigationPaneMenu.MenuItemType getType() {
        // Any platform type other than NORMAL is reported as GROUP_HEADER.
        return item.getType() == amazon.widget.NavigationPaneMenu.MenuItemType.NORMAL
                ? NavigationPaneMenu.MenuItemType.NORMAL
                : NavigationPaneMenu.MenuItemType.GROUP_HEADER;
    }

    @Override
    public void setBadgeText(CharSequence text) {
        item.setBadgeText(text);
    }

    @Override
    public void setSubMenu(int menuResourceId) {
        item.setSubMenu(menuResourceId);
    }

    @Override
    public void setSecondaryText(String text) {
        item.setSecondaryText(text);
    }

    @Override
    public void setContentDescription(String description) {
        item.setContentDescription(description);
    }
}
