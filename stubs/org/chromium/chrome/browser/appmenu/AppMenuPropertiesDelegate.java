// Stand-in for the older Chromium engine's org.chromium.chrome.browser.appmenu.AppMenuPropertiesDelegate: the
// app menu's state for one activity, which the browser's own delegate fills in before the menu shows.
package org.chromium.chrome.browser.appmenu;

import android.view.Menu;
import android.view.MenuItem;

import org.chromium.chrome.browser.ChromeActivity;

public class AppMenuPropertiesDelegate implements org.chromium.chrome.browser.ui.appmenu.AppMenuPropertiesDelegate {
    public final ChromeActivity mActivity;
    public MenuItem mReloadMenuItem;

    public AppMenuPropertiesDelegate(ChromeActivity activity) {
        mActivity = activity;
    }

    /** Sets which items the menu shows; called each time it is about to show. */
    public void prepareMenu(Menu menu) {}

    /** The app menu handler asks in the newer form; the older delegates answer in this one. */
    @Override
    public void prepareMenu(Menu menu, org.chromium.chrome.browser.ui.appmenu.AppMenuHandlerImpl handler) {
        prepareMenu(menu);
    }

    /** The current tab started or stopped loading. */
    public void loadingStateChanged(boolean isLoading) {}
}
