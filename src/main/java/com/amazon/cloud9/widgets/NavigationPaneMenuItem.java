package com.amazon.cloud9.widgets;

public interface NavigationPaneMenuItem {
    CharSequence getTitle();

    long getItemId();

    NavigationPaneMenu.MenuItemType getType();

    /**
     * Writes through to the platform item behind this wrapper.
     */
    void setBadgeText(CharSequence text);

    /**
     * Makes the item open the items of the menu resource as its sub menu.
     */
    void setSubMenu(int menuResourceId);

    /**
     * Shows the text under the item's title.
     */
    void setSecondaryText(String text);

    /**
     * Describes the item to accessibility services.
     */
    void setContentDescription(String description);
}
