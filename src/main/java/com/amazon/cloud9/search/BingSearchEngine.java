/*
 * Builds search query URLs for one engine by taking the URL from the parent OpenSearchEngine and
 * adding a form parameter chosen from where the search started. Only getQueryUrl differs from the
 * parent, and the engine is created from an OpenSearchEngineInfo.
 */
package com.amazon.cloud9.search;

import javax.annotation.Nullable;

public class BingSearchEngine extends OpenSearchEngine {

    public BingSearchEngine(final OpenSearchEngineInfo info) {
        super(info);
    }

    @Override
    public String getQueryUrl(final String query, final @Nullable SearchSource source) {
        // The parent builds the base URL first, and the form suffix is added only when
        // getSearchForm finds a code for the source.
        String queryUrl = super.getQueryUrl(query, source);
        String form = getSearchForm(source);
        if (form != null) {
            queryUrl += "&form=" + form;
        }
        return queryUrl;
    }

    /**
     * Maps a source to a fixed form code. BROWSER and UNIFIED_SEARCH each get their own code,
     * while null and every other source give null, so getQueryUrl leaves the URL unchanged for
     * them.
     */
    private static String getSearchForm(final SearchSource source) {
        String form = null;
        if (source != null) {
            switch (source) {
                case BROWSER:
                    form = "AMAZWB";
                    break;
                case UNIFIED_SEARCH:
                    form = "AMAZSB";
                    break;
                default:
                    // Do nothing
                    break;
            }
        }
        return form;
    }
}
