package com.amazon.slate.settings;

public class SlateSearchEnginePreference {
    public static boolean defaultSearchEngineIsBing() {return false;}
    public static java.lang.String getHomeTabSearchBarPreferenceKey() {return null;}
    public static java.lang.Object getDefaultSearchEngineShortName() {return null;}
}
