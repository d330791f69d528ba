// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.HubShowPaneHelper (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.hub;

public class HubShowPaneHelper {
    public int getNextPaneId(boolean a0) {return 0;}
    public int consumeNextPaneId(boolean a0) {return 0;}
    public void setPaneToShow(int a0) {}
}
