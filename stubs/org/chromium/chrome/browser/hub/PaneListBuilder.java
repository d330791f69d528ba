// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.PaneListBuilder (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.hub;

public class PaneListBuilder {
    public void registerPane(int a0, java.lang.Object a1) {}
}
