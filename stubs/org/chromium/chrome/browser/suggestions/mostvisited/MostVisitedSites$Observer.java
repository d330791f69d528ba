// Stand-in for the Chromium engine's org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSites$Observer (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.suggestions.mostvisited;

public interface MostVisitedSites$Observer {
    default void onIconMadeAvailable(org.chromium.url.GURL a0) {}
    default void onSiteSuggestionsAvailable(java.util.List<org.chromium.chrome.browser.suggestions.SiteSuggestion> a0) {}
}
