// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.appmenu.AppMenuPropertiesDelegate.
package org.chromium.chrome.browser.ui.appmenu;

public interface AppMenuPropertiesDelegate {
    default int getAppMenuLayoutId() {
        return 0;
    }

    default void destroy() {}

    /** Shows or hides the menu's items for the browser's state. */
    default void prepareMenu(android.view.Menu menu, AppMenuHandlerImpl handler) {}
}
