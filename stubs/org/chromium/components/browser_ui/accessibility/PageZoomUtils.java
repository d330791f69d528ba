// Stand-in for the Chromium engine's org.chromium.components.browser_ui.accessibility.PageZoomUtils (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.browser_ui.accessibility;

public class PageZoomUtils {
    public static boolean shouldShowZoomMenuItem() {return false;}
}
