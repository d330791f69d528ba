// Stand-in for the Chromium engine's org.chromium.components.browser_ui.util.ComposedBrowserControlsVisibilityDelegate (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.browser_ui.util;

public class ComposedBrowserControlsVisibilityDelegate extends BrowserControlsVisibilityDelegate {
    public final BrowserControlsVisibilityDelegate[] mDelegates;

    /** The state is BOTH unless a delegate asks for SHOWN or HIDDEN (shown wins). */
    public ComposedBrowserControlsVisibilityDelegate(BrowserControlsVisibilityDelegate... delegates) {
        super(org.chromium.cc.input.BrowserControlsState.BOTH);
        mDelegates = delegates;
        for (BrowserControlsVisibilityDelegate delegate : delegates) {
            delegate.addObserver(state -> set(calculateVisibilityConstraints()));
        }
        set(calculateVisibilityConstraints());
    }

    public int calculateVisibilityConstraints() {
        boolean hidden = false;
        for (BrowserControlsVisibilityDelegate delegate : mDelegates) {
            Integer state = delegate.get();
            if (state != null && state == org.chromium.cc.input.BrowserControlsState.SHOWN) {
                return org.chromium.cc.input.BrowserControlsState.SHOWN;
            }
            hidden |= state != null && state == org.chromium.cc.input.BrowserControlsState.HIDDEN;
        }
        return hidden ? org.chromium.cc.input.BrowserControlsState.HIDDEN : org.chromium.cc.input.BrowserControlsState.BOTH;
    }
}
