// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.appmenu.AppMenuBlocker (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.ui.appmenu;

public interface AppMenuBlocker {
    default boolean canShowAppMenu() {return false;}
}
