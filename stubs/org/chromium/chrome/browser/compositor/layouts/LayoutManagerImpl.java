// Stand-in for the Chromium engine's org.chromium.chrome.browser.compositor.layouts.LayoutManagerImpl: keeps
// the layout that is showing (1 browsing, 2 tab switcher) plainly; the compositor itself is not rebuilt.
package org.chromium.chrome.browser.compositor.layouts;

public class LayoutManagerImpl {
    public Layout mActiveLayout = new Layout(1);

    public boolean isLayoutVisible(int layoutType) {
        return mActiveLayout != null && mActiveLayout.getLayoutType() == layoutType;
    }

    public void showLayout(int layoutType) {
        mActiveLayout = new Layout(layoutType);
    }

    public void showLayout(int layoutType, boolean animate) {
        showLayout(layoutType);
    }
}
