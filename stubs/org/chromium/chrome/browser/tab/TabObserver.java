// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.TabObserver: the events a tab reports.
package org.chromium.chrome.browser.tab;

import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

public interface TabObserver {
    /**
     * Several callbacks here take TabImpl as their tab parameter, including this one, onShown,
     * onHidden and onDestroyed, where Chromium's TabObserver declares them with Tab.
     */
    default void onInitialized(TabImpl tab, String appId) {}

    default void onShown(TabImpl tab, int type) {}

    default void onHidden(TabImpl tab, int reason) {}

    default void onInteractabilityChanged(Tab tab, boolean isInteractable) {}

    default void onClosingStateChanged(TabImpl tab, boolean closing) {}

    default void onDestroyed(TabImpl tab) {}

    default void onLoadUrl(TabImpl tab, LoadUrlParams params, Tab$LoadUrlResult loadUrlResult) {}

    default void onPageLoadStarted(TabImpl tab, GURL url) {}

    default void onPageLoadFinished(TabImpl tab, GURL url) {}

    default void onPageLoadFailed(TabImpl tab, int errorCode) {}

    default void onTitleUpdated(TabImpl tab) {}

    default void onUrlUpdated(Tab tab) {}

    default void onLoadProgressChanged(TabImpl tab, float progress) {}

    default void onWebContentsSwapped(TabImpl tab, boolean didStartLoad, boolean didFinishLoad) {}

    default void onActivityAttachmentChanged(TabImpl tab, WindowAndroid window) {}

    default void onDidFinishNavigationInPrimaryMainFrame(Tab tab, NavigationHandle navigation) {}

    default void onDidStartNavigationInPrimaryMainFrame(Tab tab, NavigationHandle navigation) {}

    /** The tab stopped loading (a different document, or within the same one). */
    default void onLoadStopped(Tab tab, boolean toDifferentDocument) {}

    default void onDidRedirectNavigation(Tab tab, NavigationHandle navigation) {}

    default void didFirstVisuallyNonEmptyPaint(Tab tab) {}

    default void onCrash(Tab tab) {}

    /** The older engine's: the tab's content (its page's view) was replaced. */
    default void onContentChanged(Tab tab) {}
}
