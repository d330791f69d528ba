// Stand-in for the Chromium engine's org.chromium.chrome.browser.compositor.layouts.LayoutManagerChrome (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.compositor.layouts;

public class LayoutManagerChrome extends org.chromium.chrome.browser.compositor.layouts.LayoutManagerImpl {
    public java.util.Optional<java.lang.Runnable> mCollectionsSwipeHandler;
    public void showOverview(java.lang.Object a0) {}
    public boolean overviewVisible() {return false;}
    public org.chromium.chrome.browser.hub.HubLayout getLayoutForType(int a0) {return null;}
    public LayoutManagerChrome() {}
    public LayoutManagerChrome(org.chromium.chrome.browser.compositor.CompositorViewHolder a0) {}
}
