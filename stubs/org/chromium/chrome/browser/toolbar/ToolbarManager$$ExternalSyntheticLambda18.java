// Stand-in for the Chromium engine's org.chromium.chrome.browser.toolbar.ToolbarManager$$ExternalSyntheticLambda18:
// downloads a page for offline reading (offline pages are not rebuilt: nothing is saved).
package org.chromium.chrome.browser.toolbar;

import android.content.Context;

import org.chromium.chrome.browser.omnibox.LocationBarCoordinator$OfflineDownloader;
import org.chromium.chrome.browser.tab.Tab;

public class ToolbarManager$$ExternalSyntheticLambda18 implements LocationBarCoordinator$OfflineDownloader {
    @Override
    public void downloadPage(Context context, Tab tab, boolean fromAppMenu) {}
}
