// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.ToolbarManager$1: what the back key
// does while the URL bar has focus: it leaves the URL bar.
package org.chromium.chrome.browser.toolbar;

import org.chromium.chrome.browser.omnibox.BackKeyBehaviorDelegate;

public class ToolbarManager$1 implements BackKeyBehaviorDelegate {
    public final ToolbarManager this$0;

    public ToolbarManager$1(ToolbarManager manager) {
        this$0 = manager;
    }

    @Override
    public boolean handleBackKeyPressed() {
        if (this$0.mLocationBar != null && this$0.mLocationBar.isUrlBarFocused()) {
            this$0.setUrlBarFocus(false, 0);
            return true;
        }
        return false;
    }
}
