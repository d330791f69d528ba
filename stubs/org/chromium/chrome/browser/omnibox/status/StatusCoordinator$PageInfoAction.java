// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.status.StatusCoordinator$PageInfoAction:
// opens the page info of a tab.
package org.chromium.chrome.browser.omnibox.status;

import org.chromium.chrome.browser.tab.Tab;

public interface StatusCoordinator$PageInfoAction {
    void show(Tab tab, int source);
}
