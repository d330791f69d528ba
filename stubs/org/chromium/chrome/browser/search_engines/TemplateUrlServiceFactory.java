// Stand-in for the Chromium engine's org.chromium.chrome.browser.search_engines.TemplateUrlServiceFactory:
// hands out the one search engine list.
package org.chromium.chrome.browser.search_engines;

import org.chromium.components.search_engines.TemplateUrlService;

public class TemplateUrlServiceFactory {
    public static TemplateUrlService get() {
        return TemplateUrlService.getForProfile(null);
    }
}
