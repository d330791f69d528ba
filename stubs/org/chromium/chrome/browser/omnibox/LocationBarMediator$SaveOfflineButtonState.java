// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.LocationBarMediator$SaveOfflineButtonState.
package org.chromium.chrome.browser.omnibox;

import org.chromium.chrome.browser.tab.Tab;

public interface LocationBarMediator$SaveOfflineButtonState {
    boolean isEnabled(Tab tab);
}
