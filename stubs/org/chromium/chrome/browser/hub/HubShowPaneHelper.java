// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.HubShowPaneHelper: which pane the hub
// opens on; the engine's default is the tab switcher (pane 0), or the incognito one (1) in private mode.
package org.chromium.chrome.browser.hub;

public class HubShowPaneHelper {
    public Integer mPaneToShow;

    public int getNextPaneId(boolean isIncognito) {
        if (mPaneToShow != null) return mPaneToShow;
        return isIncognito ? 1 : 0;
    }

    public int consumeNextPaneId(boolean isIncognito) {
        int paneId = getNextPaneId(isIncognito);
        mPaneToShow = null;
        return paneId;
    }

    public void setPaneToShow(int paneId) {
        mPaneToShow = paneId;
    }
}
