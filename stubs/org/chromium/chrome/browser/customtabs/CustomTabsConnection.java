// Stand-in for the Chromium engine's org.chromium.chrome.browser.customtabs.CustomTabsConnection: the browser's
// side of the custom tabs service; it tells the app that opened a custom tab what the user did (kept here).
package org.chromium.chrome.browser.customtabs;

import org.chromium.chrome.browser.tab.Tab;

import java.util.ArrayList;
import java.util.List;

public class CustomTabsConnection {
    private static CustomTabsConnection sInstance;

    /** The pages the user took from a custom tab to the browser, in order. */
    public final List<String> mOpenedInBrowser = new ArrayList<>();

    public static CustomTabsConnection getInstance() {
        if (sInstance == null) {
            sInstance = new CustomTabsConnection();
        }
        return sInstance;
    }

    public void notifyOpenInBrowser(Object session, Tab tab) {
        if (tab != null) {
            mOpenedInBrowser.add(tab.getUrl().getSpec());
        }
    }
}
