// Stand-in for the Chromium engine's org.chromium.chrome.browser.customtabs.CustomTabActivityTabProvider: the custom
// tab's one tab.
package org.chromium.chrome.browser.customtabs;

import org.chromium.chrome.browser.tab.Tab;

public class CustomTabActivityTabProvider {
    public Tab mTab;

    public Tab getTab() {
        return mTab;
    }
}
