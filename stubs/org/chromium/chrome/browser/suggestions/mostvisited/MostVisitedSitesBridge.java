// Stand-in for the Chromium engine's org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSitesBridge (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.suggestions.mostvisited;

public class MostVisitedSitesBridge extends org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSites {
    public long mNativeMostVisitedSitesBridge;
    public com.amazon.slate.mostvisited.TabletMostVisitedProvider mWrappedObserver;
    public MostVisitedSitesBridge() {}
    public MostVisitedSitesBridge(org.chromium.chrome.browser.profiles.Profile a0) {}
}
