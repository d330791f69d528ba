// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.appmenu.AppMenuPropertiesDelegate.
package org.chromium.chrome.browser.ui.appmenu;

public interface AppMenuPropertiesDelegate {
    default int getAppMenuLayoutId() {
        return 0;
    }

    default void destroy() {}
}
