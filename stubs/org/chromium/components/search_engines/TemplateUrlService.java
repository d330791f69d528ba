// Stand-in for the Chromium engine's org.chromium.components.search_engines.TemplateUrlService (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.search_engines;

public class TemplateUrlService {
    public java.lang.String getUrlForSearchQuery(java.lang.String a0) {return null;}
    public java.util.ArrayList<org.chromium.components.search_engines.TemplateUrl> getTemplateUrls() {return null;}
    public org.chromium.components.search_engines.TemplateUrl getDefaultSearchEngineTemplateUrl() {return null;}
    public java.lang.Object mNativeTemplateUrlServiceAndroid;
}
