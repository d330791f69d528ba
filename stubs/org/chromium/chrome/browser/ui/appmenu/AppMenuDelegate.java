// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.appmenu.AppMenuDelegate: runs the action of
// a menu item.
package org.chromium.chrome.browser.ui.appmenu;

public interface AppMenuDelegate {
    boolean onMenuOrKeyboardAction(int id, boolean fromMenu);

    default AppMenuPropertiesDelegate createAppMenuPropertiesDelegate() {
        return null;
    }
}
