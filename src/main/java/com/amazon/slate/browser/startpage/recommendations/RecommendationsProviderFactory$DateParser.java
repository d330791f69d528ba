package com.amazon.slate.browser.startpage.recommendations;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** Parses the publish times the content services give: the first format is tried, then the second. */
public class RecommendationsProviderFactory$DateParser {
    public DateFormat mFirstFormat;
    public DateFormat mSecondFormat;

    public RecommendationsProviderFactory$DateParser(String firstPattern, String secondPattern) {
        mFirstFormat = utc(firstPattern);
        mSecondFormat = utc(secondPattern);
    }

    private static DateFormat utc(String pattern) {
        DateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
