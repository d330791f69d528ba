// Stand-in for the Chromium engine's org.chromium.chrome.browser.suggestions.SiteSuggestion: one site the
// engine suggests (its title and URL).
package org.chromium.chrome.browser.suggestions;

public class SiteSuggestion {
    public org.chromium.url.GURL url;
    public java.lang.String title;

    public SiteSuggestion() {}

    public SiteSuggestion(String title, org.chromium.url.GURL url) {
        this.title = title;
        this.url = url;
    }
}
