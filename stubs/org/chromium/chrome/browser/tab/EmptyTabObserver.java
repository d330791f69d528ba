// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.EmptyTabObserver: a TabObserver that
// ignores every event. The older engine's observers (the composited activity's) override the older forms of
// the calls, which the newer calls hand on to.
package org.chromium.chrome.browser.tab;

import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.url.GURL;

/**
 * Each override passes its event to an empty overload, a null URL as null, where Chromium's class
 * leaves every method empty.
 */
public class EmptyTabObserver implements TabObserver {
    @Override
    public void onPageLoadStarted(TabImpl tab, GURL url) {
        onPageLoadStarted((Tab) tab, url == null ? null : url.getSpec());
    }

    public void onPageLoadStarted(Tab tab, String url) {}

    @Override
    public void onPageLoadFinished(TabImpl tab, GURL url) {
        onPageLoadFinished((Tab) tab, url == null ? null : url.getSpec());
        // Both overloads run, URL form first.
        onPageLoadFinished((Tab) tab);
    }

    public void onPageLoadFinished(Tab tab, String url) {}

    public void onPageLoadFinished(Tab tab) {}

    @Override
    public void onPageLoadFailed(TabImpl tab, int errorCode) {
        onPageLoadFailed((Tab) tab, errorCode);
    }

    public void onPageLoadFailed(Tab tab, int errorCode) {}

    @Override
    public void onClosingStateChanged(TabImpl tab, boolean closing) {
        onClosingStateChanged((Tab) tab, closing);
    }

    public void onClosingStateChanged(Tab tab, boolean closing) {}

    @Override
    public void onShown(TabImpl tab, int type) {
        onShown((Tab) tab, type);
        // Both overloads run, typed form first.
        onShown((Tab) tab);
    }

    public void onShown(Tab tab) {}

    public void onShown(Tab tab, int type) {}

    @Override
    public void onHidden(TabImpl tab, int reason) {
        onHidden((Tab) tab, reason);
    }

    public void onHidden(Tab tab, int reason) {}

    @Override
    public void onInteractabilityChanged(Tab tab, boolean isInteractable) {
        onInteractabilityChanged(isInteractable);
    }

    public void onInteractabilityChanged(boolean isInteractable) {}

    @Override
    public void onLoadProgressChanged(TabImpl tab, float progress) {
        onLoadProgressChanged((Tab) tab, progress);
    }

    public void onLoadProgressChanged(Tab tab, float progress) {}

    @Override
    public void onCrash(Tab tab) {
        // sadTabShown is always false.
        onCrash(tab, false);
    }

    public void onCrash(Tab tab, boolean sadTabShown) {}

    @Override
    public void onDidFinishNavigationInPrimaryMainFrame(Tab tab, NavigationHandle navigation) {
        onDidFinishNavigation(tab, navigation);
    }

    public void onDidFinishNavigation(Tab tab, NavigationHandle navigation) {}

    @Override
    public void onWebContentsSwapped(TabImpl tab, boolean didStartLoad, boolean didFinishLoad) {
        // Both load flags are dropped.
        onContentChanged(tab);
    }

    public void onContentChanged(Tab tab) {}

    @Override
    public void onDestroyed(TabImpl tab) {
        onDestroyed((Tab) tab);
    }

    public void onDestroyed(Tab tab) {}
}
