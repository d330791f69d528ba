package com.amazon.slate.settings;

import org.chromium.components.search_engines.TemplateUrl;
import org.chromium.components.search_engines.TemplateUrlService;

/** Answers about the default search engine, for the screens whose defaults depend on it. */
public class SlateSearchEnginePreference {
    /** The stored on/off state of the home tab's search bar. */
    public static final String HOME_TAB_SEARCH_BAR_PREFERENCE_KEY = "homeTabSearchBarEnabled";

    private static TemplateUrl defaultSearchEngine() {
        return TemplateUrlService.getForProfile(null).getDefaultSearchEngineTemplateUrl();
    }

    public static boolean defaultSearchEngineIsBing() {
        TemplateUrl engine = defaultSearchEngine();
        return engine != null && engine.getKeyword() != null && engine.getKeyword().contains("bing");
    }

    public static String getDefaultSearchEngineShortName() {
        TemplateUrl engine = defaultSearchEngine();
        return engine == null || engine.getShortName() == null ? "" : engine.getShortName();
    }

    public static String getHomeTabSearchBarPreferenceKey() {
        return HOME_TAB_SEARCH_BAR_PREFERENCE_KEY;
    }
}
