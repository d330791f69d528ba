// Stand-in for the Chromium engine's org.chromium.chrome.browser.suggestions.SiteSuggestion (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.suggestions;

public class SiteSuggestion {
    public org.chromium.url.GURL url;
    public java.lang.String title;
}
