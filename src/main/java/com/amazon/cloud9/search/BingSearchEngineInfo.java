/*
 * Holds a search engine's settings, built from a context, a header name and header contents, and
 * acts as the factory that turns them into a BingSearchEngine bound to this instance.
 */
package com.amazon.cloud9.search;

import android.content.Context;

public class BingSearchEngineInfo extends OpenSearchEngineInfo {

    public BingSearchEngineInfo(final Context context, final String headerName, String[] headerContents) 
    		throws IllegalArgumentException {
        super(context, headerName, headerContents);
    }
    @Override
    public SearchEngine newSearchEngine() {
        return new BingSearchEngine(this);
    }
}
