// Stand-in for the Chromium engine's org.chromium.chrome.browser.browser_controls.BrowserStateBrowserControlsVisibilityDelegate (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.browser_controls;

public class BrowserStateBrowserControlsVisibilityDelegate extends org.chromium.components.browser_ui.util.ComposedBrowserControlsVisibilityDelegate {
    public BrowserStateBrowserControlsVisibilityDelegate() {}

    /** Shown unless the page is in persistent full screen mode, then hidden. */
    public BrowserStateBrowserControlsVisibilityDelegate(org.chromium.base.supplier.ObservableSupplier<Boolean> persistentFullscreenModeSupplier) {
        persistentFullscreenModeSupplier.addObserver(fullscreen -> set(Boolean.TRUE.equals(fullscreen)
                ? org.chromium.cc.input.BrowserControlsState.HIDDEN : org.chromium.cc.input.BrowserControlsState.SHOWN));
        set(Boolean.TRUE.equals(persistentFullscreenModeSupplier.get())
                ? org.chromium.cc.input.BrowserControlsState.HIDDEN : org.chromium.cc.input.BrowserControlsState.SHOWN);
    }
}
