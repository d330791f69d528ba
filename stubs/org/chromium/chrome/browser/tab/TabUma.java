// Stand-in for the older Chromium engine's org.chromium.chrome.browser.tab.TabUma: how a tab came to be, for the
// engine's tab metrics.
package org.chromium.chrome.browser.tab;

public class TabUma {
    public enum TabCreationState {
        LIVE_IN_FOREGROUND,
        LIVE_IN_BACKGROUND,
        FROZEN_ON_RESTORE,
        FROZEN_FOR_LAZY_LOAD
    }
}
