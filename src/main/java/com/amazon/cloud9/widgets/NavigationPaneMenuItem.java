package com.amazon.cloud9.widgets;

public interface NavigationPaneMenuItem {
    CharSequence getTitle();

    long getItemId();

    NavigationPaneMenu.MenuItemType getType();

    /**
     * Writes through to the platform item behind this wrapper.
     */
    void setBadgeText(CharSequence text);
}
