// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.TabCreator: opens tabs.
package org.chromium.chrome.browser.tabmodel;

import android.content.Intent;

import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabState;
import org.chromium.content_public.browser.LoadUrlParams;

public abstract class TabCreator {
    public abstract Tab createNewTab(LoadUrlParams loadUrlParams, String title, int type, Tab parent,
            int position, Intent intent, boolean isBackgroundTab);

    public Tab createNewTab(LoadUrlParams loadUrlParams, int type, Tab parent) {
        return createNewTab(loadUrlParams, null, type, parent, TabModel.INVALID_TAB_INDEX, null, false);
    }

    public Tab createNewTab(LoadUrlParams loadUrlParams, int type, Tab parent, int position) {
        return createNewTab(loadUrlParams, null, type, parent, position, null, false);
    }

    public Tab createNewTab(LoadUrlParams loadUrlParams, int type, Tab parent, Intent intent) {
        return createNewTab(loadUrlParams, null, type, parent, TabModel.INVALID_TAB_INDEX, intent, false);
    }

    public abstract Tab createFrozenTab(TabState state, int id, boolean isIncognito, int index);

    public Tab launchUrl(int type, String url) {
        return createNewTab(new LoadUrlParams(url), type, null);
    }

    public Tab launchUrl(String url, int type) {
        return launchUrl(type, url);
    }

    /** The older engine's: whether new tabs are made later rather than at once. */
    public boolean createsTabsAsynchronously() {
        return false;
    }

    /** The older engine's: opens a tab for web contents a page made; @return whether one was opened. */
    public boolean createTabWithWebContents(Tab parent, org.chromium.content_public.browser.WebContents webContents,
            int parentId, int type, String url) {
        return false;
    }
}
