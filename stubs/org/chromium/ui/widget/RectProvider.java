// Stand-in for the Chromium engine's org.chromium.ui.widget.RectProvider: a rectangle on screen that an
// anchored popup follows, with one observer told when it moves or hides.
package org.chromium.ui.widget;

import android.graphics.Rect;

public class RectProvider {
    public Rect mRect = new Rect();
    public RectProvider$Observer mObserver;

    public RectProvider() {}

    public RectProvider(Rect rect) {
        mRect = rect;
    }

    public Rect getRect() {
        return mRect;
    }

    public void startObserving(RectProvider$Observer observer) {
        mObserver = observer;
    }

    public void stopObserving() {
        mObserver = null;
    }

    public void notifyRectChanged() {
        if (mObserver != null) mObserver.onRectChanged();
    }

    public void notifyRectHidden() {
        if (mObserver != null) mObserver.onRectHidden();
    }
}
