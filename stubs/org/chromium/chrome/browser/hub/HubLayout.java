// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.HubLayout: the layout that shows the hub;
// hiding it goes back to the browsing layout.
package org.chromium.chrome.browser.hub;

public class HubLayout {
    public org.chromium.chrome.browser.tabmodel.TabModelSelector mTabModelSelector;
    public HubManagerImpl mHubManager;
    public org.chromium.chrome.browser.compositor.layouts.LayoutManagerImpl mLayoutManager;

    public void startHiding() {
        if (mLayoutManager != null) mLayoutManager.showLayout(1);
        if (mHubManager != null) mHubManager.hide();
    }
}
