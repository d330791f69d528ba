// Stand-in for the Chromium engine's org.chromium.chrome.browser.multiwindow.MultiInstanceManagerImpl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.multiwindow;

public class MultiInstanceManagerImpl {
    public boolean isTabModelMergingEnabled() {return false;}
}
