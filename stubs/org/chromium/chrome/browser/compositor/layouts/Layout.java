// Stand-in for the Chromium engine's org.chromium.chrome.browser.compositor.layouts.Layout: one screen layout
// of the compositor (browsing, tab switcher) by its type, and whether it is on its way out.
package org.chromium.chrome.browser.compositor.layouts;

public class Layout {
    public final int mLayoutType;
    public boolean mIsStartingToHide;

    public Layout(int layoutType) {
        mLayoutType = layoutType;
    }

    public int getLayoutType() {
        return mLayoutType;
    }

    public boolean isStartingToHide() {
        return mIsStartingToHide;
    }
}
