// Stand-in for the Chromium engine's org.chromium.chrome.browser.ActivityTabProvider$ActivityTabTabObserver (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser;

public class ActivityTabProvider$ActivityTabTabObserver extends org.chromium.chrome.browser.tab.EmptyTabObserver {
    public ActivityTabProvider$ActivityTabTabObserver() {}
    public void destroy() {}
    public ActivityTabProvider$ActivityTabTabObserver(org.chromium.chrome.browser.ActivityTabProvider a0, boolean a1) {}
    public void onObservingDifferentTab(org.chromium.chrome.browser.tab.Tab a0) {}
    public void onPageLoadStarted(org.chromium.chrome.browser.tab.TabImpl a0, org.chromium.url.GURL a1) {}
    public void onDidStartNavigationInPrimaryMainFrame(org.chromium.chrome.browser.tab.Tab a0, org.chromium.content_public.browser.NavigationHandle a1) {}
    public void onCrash(org.chromium.chrome.browser.tab.Tab a0) {}
}
