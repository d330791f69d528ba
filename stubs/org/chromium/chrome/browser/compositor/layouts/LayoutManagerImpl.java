// Stand-in for the Chromium engine's org.chromium.chrome.browser.compositor.layouts.LayoutManagerImpl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.compositor.layouts;

public class LayoutManagerImpl {
    public boolean isLayoutVisible(int a0) {return false;}
    public java.lang.Object mActiveLayout;
}
