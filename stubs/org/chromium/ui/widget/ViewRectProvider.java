// Stand-in for the Chromium engine's org.chromium.ui.widget.ViewRectProvider: the on-screen rectangle of a view.
package org.chromium.ui.widget;

import android.view.View;

public class ViewRectProvider extends RectProvider {
    public View mView;

    public ViewRectProvider() {}

    public ViewRectProvider(View view) {
        mView = view;
    }

    @Override
    public android.graphics.Rect getRect() {
        if (mView != null) {
            int[] xy = new int[2];
            mView.getLocationOnScreen(xy);
            mRect.set(xy[0], xy[1], xy[0] + mView.getWidth(), xy[1] + mView.getHeight());
        }
        return mRect;
    }
}
