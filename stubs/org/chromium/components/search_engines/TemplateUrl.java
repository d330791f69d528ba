// Stand-in for the Chromium engine's org.chromium.components.search_engines.TemplateUrl: a search engine.
package org.chromium.components.search_engines;

/**
 * Keeps a search engine's name, keyword and URL template, unchanged after construction.
 */
public class TemplateUrl {
    public final String mShortName;
    public final String mKeyword;
    public final String mUrlTemplate;

    public TemplateUrl(String shortName, String keyword, String urlTemplate) {
        mShortName = shortName;
        mKeyword = keyword;
        mUrlTemplate = urlTemplate;
    }

    public String getShortName() {
        return mShortName;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public String getURL() {
        return mUrlTemplate;
    }
}
