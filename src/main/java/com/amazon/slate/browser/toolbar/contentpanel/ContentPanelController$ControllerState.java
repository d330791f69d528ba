/*
 * The controller's state contract; each state handles init, observer moves, page-check requests
 * and destroy in its own way.
 */
package com.amazon.slate.browser.toolbar.contentpanel;

import org.chromium.chrome.browser.tab.Tab;

public interface ContentPanelController$ControllerState {
    void handleInit();
    void handleMoveObserver(Tab tab);
    void handleRequestPageCheck(Tab tab);
    void handleDestroy();
}
