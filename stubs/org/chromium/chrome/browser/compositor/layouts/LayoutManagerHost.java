// Stand-in for the Chromium engine's org.chromium.chrome.browser.compositor.layouts.LayoutManagerHost: the view
// that hosts the layouts (the compositor view holder).
package org.chromium.chrome.browser.compositor.layouts;

public interface LayoutManagerHost {}
