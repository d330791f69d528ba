// Stand-in for the Chromium engine's org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSites (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.suggestions.mostvisited;

public class MostVisitedSites {
    public void addBlacklistedUrl(java.lang.String a0) {}
    public void destroy() {}
    public void setObserver(org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSites$Observer a0, int a1) {}
}
