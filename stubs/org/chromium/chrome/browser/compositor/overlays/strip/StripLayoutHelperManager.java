// Stand-in for the Chromium engine's org.chromium.chrome.browser.compositor.overlays.strip.StripLayoutHelperManager (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.compositor.overlays.strip;

public class StripLayoutHelperManager {
    public static boolean hideModelSwitcherButton;
}
