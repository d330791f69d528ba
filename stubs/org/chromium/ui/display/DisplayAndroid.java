// Stand-in for the Chromium engine's org.chromium.ui.display.DisplayAndroid: the display a window shows on, with
// the scale (density) at which web content is laid out; update() changes only what it is given.
package org.chromium.ui.display;

import android.content.Context;

public class DisplayAndroid {
    private static DisplayAndroid sNonMultiDisplay;

    public float mDipScale;

    public DisplayAndroid(float dipScale) {
        mDipScale = dipScale;
    }

    public static DisplayAndroid getNonMultiDisplay(Context context) {
        if (sNonMultiDisplay == null) {
            sNonMultiDisplay = new DisplayAndroid(context.getResources().getDisplayMetrics().density);
        }
        return sNonMultiDisplay;
    }

    public float getDipScale() {
        return mDipScale;
    }

    public void update(Object size, Object displayId, Object name, Float dipScale, Object... other) {
        if (dipScale != null) {
            mDipScale = dipScale;
        }
    }
}
