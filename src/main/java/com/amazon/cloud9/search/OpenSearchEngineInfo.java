package com.amazon.cloud9.search;

import android.content.Context;

import javax.annotation.CheckForNull;

/**
 * The description of an OpenSearch engine, read from its string array: its label, the template of
 * its result URL, the template of its suggestion URL (empty if it has none) and the encoding of
 * its queries. In the templates {searchTerms} stands for the query.
 */
public class OpenSearchEngineInfo {

    private static final int LABEL = 0;
    private static final int SEARCH_URL = 1;
    private static final int SUGGEST_URL = 2;
    private static final int ENCODING = 3;
    private static final int FIELD_COUNT = 4;

    private final String name;
    private final String[] fields;

    /**
     * @param name the engine's name
     * @param contents its fields, in the order above
     * @throws IllegalArgumentException if a field is missing
     */
    public OpenSearchEngineInfo(final Context context, final String name, final String[] contents)
            throws IllegalArgumentException {
        if (contents.length != FIELD_COUNT || contents[SEARCH_URL].isEmpty()) {
            throw new IllegalArgumentException("Invalid search engine " + name);
        }
        this.name = name;
        this.fields = contents;
    }

    public SearchEngine newSearchEngine() {
        return new OpenSearchEngine(this);
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return fields[LABEL];
    }

    public String getSearchUrlTemplate() {
        return fields[SEARCH_URL];
    }

    @CheckForNull
    public String getSuggestUrlTemplate() {
        return fields[SUGGEST_URL].isEmpty() ? null : fields[SUGGEST_URL];
    }

    public String getEncoding() {
        return fields[ENCODING];
    }
}
