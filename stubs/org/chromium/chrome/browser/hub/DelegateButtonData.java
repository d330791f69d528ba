// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.DelegateButtonData (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.hub;

public class DelegateButtonData {
    public DelegateButtonData() {}
    public DelegateButtonData(java.lang.Object a0, java.lang.Runnable a1) {}
}
