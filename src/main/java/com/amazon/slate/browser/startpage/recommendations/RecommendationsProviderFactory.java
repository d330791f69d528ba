package com.amazon.slate.browser.startpage.recommendations;

/** Builds the start page's recommendation providers; holds what they share. */
public class RecommendationsProviderFactory {
    /** The content services' ISO 8601 publish times, with or without milliseconds. */
    public static RecommendationsProviderFactory$DateParser R13S_DATE_PARSER =
            new RecommendationsProviderFactory$DateParser(
                    "yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX");
}
