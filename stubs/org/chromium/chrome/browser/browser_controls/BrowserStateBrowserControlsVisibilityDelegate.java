// Stand-in for the Chromium engine's org.chromium.chrome.browser.browser_controls.BrowserStateBrowserControlsVisibilityDelegate (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.browser_controls;

public class BrowserStateBrowserControlsVisibilityDelegate extends org.chromium.components.browser_ui.util.ComposedBrowserControlsVisibilityDelegate {
}
