// Stand-in for the Chromium engine's org.chromium.chrome.browser.browser_controls.BrowserControlsStateProvider.
package org.chromium.chrome.browser.browser_controls;

public interface BrowserControlsStateProvider {
    default int getTopControlsHeight() {
        return 0;
    }
}
