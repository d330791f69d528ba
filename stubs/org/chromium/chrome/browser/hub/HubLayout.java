// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.HubLayout (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.hub;

public class HubLayout {
    public void startHiding() {}
    public org.chromium.chrome.browser.tabmodel.TabModelSelector mTabModelSelector;
}
