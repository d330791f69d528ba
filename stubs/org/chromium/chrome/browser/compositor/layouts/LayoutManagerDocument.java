// Stand-in for the older Chromium engine's org.chromium.chrome.browser.compositor.layouts.LayoutManagerDocument:
// the layout of an activity that shows one page at a time. The compositor is not rebuilt: the page area is the
// compositor view holder, which shows the current tab.
package org.chromium.chrome.browser.compositor.layouts;

import org.chromium.chrome.browser.compositor.CompositorViewHolder;

public class LayoutManagerDocument {
    public final CompositorViewHolder mHost;

    public LayoutManagerDocument(CompositorViewHolder host) {
        mHost = host;
    }
}
