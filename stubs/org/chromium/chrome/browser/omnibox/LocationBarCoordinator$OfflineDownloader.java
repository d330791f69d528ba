// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.LocationBarCoordinator$OfflineDownloader.
package org.chromium.chrome.browser.omnibox;

import org.chromium.chrome.browser.tab.Tab;

public interface LocationBarCoordinator$OfflineDownloader {
    void downloadPage(android.content.Context context, Tab tab, boolean fromAppMenu);
}
