package com.amazon.slate.browser.startpage;

import com.amazon.components.assertion.DCheck;

public final class TabManager$UrlHandler {
    public final TablessStartPage$$ExternalSyntheticLambda1 mResolver;
    public final StartPageTab$Type mTabType;
    public final String mStateString;

    public TabManager$UrlHandler(String str, TablessStartPage$$ExternalSyntheticLambda1 resolver) {
        if (!str.startsWith("chrome-native://start-page/") && !str.startsWith("chrome://start-page/")) {
            DCheck.logException();
        }
        int hashIndex = str.indexOf("#");
        int tabStart = hashIndex + 1;
        int queryIndex = str.indexOf("?");
        int stateStart = queryIndex + 1;
        // A missing '?' (stateStart 0) or a '?' at or before tabStart makes queryIndex the string
        // length, so the type text runs to the end and the state becomes null.
        if (stateStart <= 0 || queryIndex <= tabStart) {
            queryIndex = str.length();
        }
        // A missing '#' gives tabStart 0 and a trailing '#' gives tabStart equal to the length;
        // both leave the type null, which also nulls the state.
        StartPageTab$Type tabType = (tabStart >= str.length() || tabStart <= 0) ? null : StartPageTab$Type.valueOfNoException(str.substring(tabStart, queryIndex));
        mTabType = tabType;
        mStateString = (tabType == null || queryIndex >= str.length()) ? null : str.substring(stateStart);
        mResolver = resolver;
    }
}
