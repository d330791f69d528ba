// Stand-in for the Chromium engine's org.chromium.components.browser_ui.util.ComposedBrowserControlsVisibilityDelegate (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.browser_ui.util;

public class ComposedBrowserControlsVisibilityDelegate {
}
