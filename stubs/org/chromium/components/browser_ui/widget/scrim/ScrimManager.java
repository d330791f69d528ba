// Stand-in for the Chromium engine's org.chromium.components.browser_ui.widget.scrim.ScrimManager: the dimming
// layer over content behind a focused omnibox (not drawn here).
package org.chromium.components.browser_ui.widget.scrim;

import android.content.Context;

public class ScrimManager {
    public final Context mContext;
    public boolean mShowing;

    public ScrimManager(Context context) {
        mContext = context;
    }

    public void showScrim(Object model) {
        mShowing = true;
    }

    public void hideScrim(Object model, boolean animate) {
        mShowing = false;
    }
}
