// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.appmenu.AppMenuBlocker.
package org.chromium.chrome.browser.ui.appmenu;

public interface AppMenuBlocker {
    boolean canShowAppMenu();
}
