/*
 * Opens a URL in a new background tab launched from a given tab, using the tab creator that
 * matches that tab's incognito state; a null tab does nothing.
 */
package org.chromium.chrome.browser.tab;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;

public final class BackgroundTabHelper {
    public static void openInBackgroundTab(Tab tab, String url) {
        if (tab == null) {
            return;
        }
        ((ChromeActivity) TabUtils.getActivity(tab))
                .getTabCreator(tab.isIncognito())
                .createNewTab(new LoadUrlParams(url, PageTransition.LINK), TabLaunchType.FROM_LONGPRESS_BACKGROUND, tab);
    }
}
