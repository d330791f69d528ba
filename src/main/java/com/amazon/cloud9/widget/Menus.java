package com.amazon.cloud9.widget;

import android.view.Menu;
import android.view.MenuItem;

/**
 * Helpers that set both the {@link MenuItem#setEnabled(boolean)} and
 * {@link MenuItem#setVisible(boolean)} states in a single call.
 */
public class Menus {

    /**
     * Enables and shows the item if available, otherwise disables and hides it.
     */
    public static void setAvailable(MenuItem item, boolean available) {
        item.setEnabled(available);
        item.setVisible(available);
    }

    /**
     * Convenience method to set a menu item as available by id.
     */
    public static void setAvailable(Menu menu, int itemID, boolean available) {
        // Menu.findItem returns null for an unknown id, which makes setAvailable throw
        // NullPointerException.
        setAvailable(menu.findItem(itemID), available);
    }

    /**
     * Sets menu items to enabled and visible, or disabled and hidden, in a menu group.
     */
    public static void setGroupAvailable(Menu menuLand, int menuGroupId, boolean available) {
        // Both states are applied to every item in the group.
        menuLand.setGroupEnabled(menuGroupId, available);
        menuLand.setGroupVisible(menuGroupId, available);
    }
}
