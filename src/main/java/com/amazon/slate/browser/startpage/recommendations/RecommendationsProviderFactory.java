// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.recommendations;

public class RecommendationsProviderFactory {
    public static com.amazon.slate.browser.startpage.recommendations.RecommendationsProviderFactory$DateParser R13S_DATE_PARSER;
}
