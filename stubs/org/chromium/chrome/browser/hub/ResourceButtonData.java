// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.ResourceButtonData (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.hub;

public class ResourceButtonData {
    public ResourceButtonData() {}
    public ResourceButtonData(int a0, int a1, int a2) {}
}
