package com.amazon.slate.sidepanel;

import org.chromium.base.Callback;
import org.chromium.chrome.browser.compositor.layouts.LayoutManagerImpl;

/** Hands the right panel the layout manager once it is available (variant 0). */
public final class RightPanel$$ExternalSyntheticLambda0 implements Callback {
    public final RightPanel f$0;
    public final int f$1;

    public RightPanel$$ExternalSyntheticLambda0(RightPanel panel, int variant) {
        f$0 = panel;
        f$1 = variant;
    }

    @Override
    public void onResult(Object result) {
        if (f$1 == 0) {
            f$0.mLayoutStateProvider = (LayoutManagerImpl) result;
        }
    }
}
