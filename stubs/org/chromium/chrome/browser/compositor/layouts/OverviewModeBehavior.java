// Stand-in for the older Chromium engine's org.chromium.chrome.browser.compositor.layouts.OverviewModeBehavior:
// the tab switcher ("overview mode") as its observers see it.
package org.chromium.chrome.browser.compositor.layouts;

public interface OverviewModeBehavior {
    /** Told when the overview shows or hides. */
    interface OverviewModeObserver {}

    boolean overviewVisible();
}
