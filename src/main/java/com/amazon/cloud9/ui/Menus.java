/*
 * Toggles a menu item's enabled and visible states together from one flag.
 */
package com.amazon.cloud9.ui;

import android.view.MenuItem;

public class Menus {
    public static void setAvailable(final MenuItem item, final boolean isAvailable) {
        item.setEnabled(isAvailable);
        item.setVisible(isAvailable);
    }
}
