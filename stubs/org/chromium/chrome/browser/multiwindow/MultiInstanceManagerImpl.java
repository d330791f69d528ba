// Stand-in for the Chromium engine's org.chromium.chrome.browser.multiwindow.MultiInstanceManagerImpl: one
// browser window here, so tab models are never merged.
package org.chromium.chrome.browser.multiwindow;

public class MultiInstanceManagerImpl {
    public boolean isTabModelMergingEnabled() {
        return false;
    }
}
