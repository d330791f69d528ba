// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.HubManagerImpl: the hub (tab switcher)
// once it has been made; it holds the pane manager.
package org.chromium.chrome.browser.hub;

public class HubManagerImpl {
    public final PaneManager mPaneManager;

    public HubManagerImpl(PaneManager paneManager) {
        mPaneManager = paneManager;
    }
}
