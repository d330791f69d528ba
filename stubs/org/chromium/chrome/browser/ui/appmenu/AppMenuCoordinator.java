// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.appmenu.AppMenuCoordinator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.ui.appmenu;

public interface AppMenuCoordinator {
    default void destroy() {}
    default void showAppMenuForKeyboardEvent() {}
    default void registerAppMenuBlocker(org.chromium.chrome.browser.ui.appmenu.AppMenuBlocker a0) {}
    default void unregisterAppMenuBlocker(org.chromium.chrome.browser.ui.appmenu.AppMenuBlocker a0) {}
    default org.chromium.chrome.browser.ui.appmenu.AppMenuHandlerImpl getAppMenuHandler() {return null;}
    default org.chromium.chrome.browser.ui.appmenu.AppMenuPropertiesDelegate getAppMenuPropertiesDelegate() {return null;}
}
