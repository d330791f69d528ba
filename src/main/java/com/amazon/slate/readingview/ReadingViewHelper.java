/*
 * Finds the reader mode infobar for a tab by looking up the tab's infobar container in its user
 * data and checking only the first infobar in the container's list.
 */
package com.amazon.slate.readingview;

import java.util.List;

import org.chromium.base.UserDataHost;
import org.chromium.chrome.browser.infobar.InfoBar;
import org.chromium.chrome.browser.infobar.InfoBarContainer;
import org.chromium.chrome.browser.infobar.ReaderModeInfoBar;
import org.chromium.chrome.browser.tab.Tab;

/**
 * Helper functions for the Reading View feature.
 */
public abstract class ReadingViewHelper {

    /**
     * @return The infobar associated with the Current Tab, if available.
     * Otherwise return null.
     */
    public static ReaderModeInfoBar getReaderModeInfobar(Tab currentTab) {
        UserDataHost userDataHost = currentTab.getUserDataHost();
        InfoBarContainer infobarContainer = userDataHost.getUserData(InfoBarContainer.USER_DATA_KEY);
        if (infobarContainer == null) {
            return null;
        }

        List <InfoBar> infobars = infobarContainer.getInfoBarsForTesting();
        // Only position zero is examined: if another infobar sits first, null is returned even
        // when a reader mode infobar is further down the list.
        if (!infobars.isEmpty()) {
            InfoBar firstInfoBar = infobars.get(0);
            if (firstInfoBar instanceof ReaderModeInfoBar) {
                return (ReaderModeInfoBar) firstInfoBar;
            }
        }

        return null;
    }

}
