// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.TabStateBrowserControlsVisibilityDelegate:
// the browser controls state a tab asks for (either, here: the tab does not pin them).
package org.chromium.chrome.browser.tab;

import org.chromium.cc.input.BrowserControlsState;
import org.chromium.components.browser_ui.util.BrowserControlsVisibilityDelegate;

public class TabStateBrowserControlsVisibilityDelegate extends BrowserControlsVisibilityDelegate {
    public final Tab mTab;

    public TabStateBrowserControlsVisibilityDelegate(Tab tab) {
        super(BrowserControlsState.BOTH);
        mTab = tab;
    }
}
