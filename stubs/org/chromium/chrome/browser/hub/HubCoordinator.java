// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.HubCoordinator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.hub;

public class HubCoordinator {
    public org.chromium.chrome.browser.hub.HubLayout mHubLayoutController;
}
