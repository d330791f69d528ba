// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda2:
// the toolbar manager's answers for the location bar mediator: whether "save offline" applies (never here,
// offline pages are not rebuilt) and where omnibox navigations are recorded (nowhere).
package org.chromium.chrome.browser.toolbar;

import org.chromium.chrome.browser.omnibox.LocationBarMediator$OmniboxUma;
import org.chromium.chrome.browser.omnibox.LocationBarMediator$SaveOfflineButtonState;
import org.chromium.chrome.browser.tab.Tab;

public class ToolbarManager$$ExternalSyntheticLambda2
        implements LocationBarMediator$SaveOfflineButtonState, LocationBarMediator$OmniboxUma {
    public final int mId;

    public ToolbarManager$$ExternalSyntheticLambda2(int id) {
        mId = id;
    }

    @Override
    public boolean isEnabled(Tab tab) {
        return false;
    }

    @Override
    public void recordNavigationOnNtp(String url, int transition, boolean isNtp) {}
}
