package com.amazon.cloud9.search;

import android.content.Context;
import android.content.res.Resources;

import com.amazon.cloud9.R;
import com.amazon.cloud9.WebViewSettings;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.CheckForNull;

/**
 * The search engines the browser offers, named in the search_engines array, each described by
 * the array of its own name (see {@link OpenSearchEngineInfo}); and the one the settings prefer.
 */
public final class SearchEngines {

    private static final String BING = "bing";

    private static final Map<String, SearchEngine> engines = new LinkedHashMap<String, SearchEngine>();
    @CheckForNull
    private static WebViewSettings settings;

    private SearchEngines() {
    }

    public static synchronized void initialize(final Context context, final WebViewSettings webViewSettings) {
        final Resources resources = context.getResources();
        engines.clear();
        for (final String name : resources.getStringArray(R.array.search_engines)) {
            final int id = resources.getIdentifier(name, "array", context.getPackageName());
            final String[] contents = resources.getStringArray(id);
            final OpenSearchEngineInfo info = BING.equals(name)
                    ? new BingSearchEngineInfo(context, name, contents)
                    : new OpenSearchEngineInfo(context, name, contents);
            engines.put(name, info.newSearchEngine());
        }
        settings = webViewSettings;
    }

    /**
     * The engine chosen in the settings, or the first engine if that one is unknown; null before
     * initialization.
     */
    @CheckForNull
    public static synchronized SearchEngine getPreferred() {
        if (settings == null || engines.isEmpty()) {
            return null;
        }
        final SearchEngine preferred = engines.get(settings.getSearchEngineName());
        return preferred != null ? preferred : engines.values().iterator().next();
    }
}
