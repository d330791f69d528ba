// Stand-in for the Chromium engine's org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSitesBridge (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.suggestions.mostvisited;

public class MostVisitedSitesBridge {
    public long mNativeMostVisitedSitesBridge;
    public java.lang.Object mWrappedObserver;
}
