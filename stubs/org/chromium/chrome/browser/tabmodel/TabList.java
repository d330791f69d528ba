// Stand-in for the older Chromium engine's org.chromium.chrome.browser.tabmodel.TabList: tabs in order.
package org.chromium.chrome.browser.tabmodel;

import org.chromium.chrome.browser.tab.Tab;

public interface TabList {
    int getCount();

    Tab getTabAt(int index);
}
