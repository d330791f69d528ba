// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.appmenu.AppMenuCoordinator.
package org.chromium.chrome.browser.ui.appmenu;

public interface AppMenuCoordinator {
    void destroy();

    void showAppMenuForKeyboardEvent();

    void registerAppMenuBlocker(AppMenuBlocker blocker);

    void unregisterAppMenuBlocker(AppMenuBlocker blocker);

    AppMenuHandlerImpl getAppMenuHandler();

    AppMenuPropertiesDelegate getAppMenuPropertiesDelegate();
}
