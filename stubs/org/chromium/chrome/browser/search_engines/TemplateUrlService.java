// Stand-in for the Chromium engine's org.chromium.chrome.browser.search_engines.TemplateUrlService (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.search_engines;

public class TemplateUrlService {
    public static org.chromium.chrome.browser.search_engines.TemplateUrlService getInstance() {return null;}
    public void addObserver(java.lang.Object a0) {}
    public static java.lang.Object TemplateUrlServiceObserver;
}
