/*
 * Stores a callback's result in the right panel's layout state field when the variant given at
 * construction allows it.
 */
package com.amazon.slate.sidepanel;

import org.chromium.base.Callback;
import org.chromium.chrome.browser.compositor.layouts.LayoutManagerImpl;

/** Hands the right panel the layout manager once it is available (variant 0). */
public final class RightPanel$LayoutManagerCallback implements Callback {
    public final RightPanel mPanel;
    public final int mVariant;

    public RightPanel$LayoutManagerCallback(RightPanel panel, int variant) {
        mPanel = panel;
        mVariant = variant;
    }

    @Override
    public void onResult(Object result) {
        // Any variant other than 0 drops the result; with 0, a result that is not a
        // LayoutManagerImpl makes the cast throw.
        if (mVariant == 0) {
            mPanel.mLayoutStateProvider = (LayoutManagerImpl) result;
        }
    }
}
