// Stand-in for the Chromium engine's org.chromium.ui.widget.RectProvider (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.ui.widget;

public class RectProvider {
    public void notifyRectHidden() {}
    public android.graphics.Rect mRect;
    public org.chromium.ui.widget.RectProvider$Observer mObserver;
    public void startObserving(org.chromium.ui.widget.RectProvider$Observer a0) {}
    public void stopObserving() {}
}
