/*
 * Decides whether a search query matches a fixed set of lowercase keywords, and counts matches in
 * a histogram. isQueryInWhitelist first looks up the whole lowercased query in the set, then, if
 * initialize has built it, runs a regex that finds any keyword as a whole word inside the query.
 * Before initialize runs, only exact matches count; the compiled pattern is static state shared by
 * every caller.
 */
package com.amazon.slate.browser.toolbar.highlighted_suggestion;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.chromium.base.metrics.RecordHistogram;

public final class WhiteListHelper {
    /**
     * Every entry is lowercase so it can be compared directly with the lowercased query; iteration
     * order in initialize is HashSet order, not the order written here.
     */
    private static final Set<String> KEYWORDS = new HashSet<String>() { {
        add("gtx 1080");
        add("lightning cable");
        add("game of thrones");
        add("mothers day gifts");
        add("samsung galaxy s7");
        add("prince");
        add("overwatch");
        add("zootopia");
        add("deadpool");
        add("iphone se");
        add("gtx 1070");
        add("air conditioner");
        add("youtube");
        add("iphone se case");
        add("slither.io");
        add("bluetooth headphone aukey");
        add("free games");
        add("probiotics");
        add("pool floats");
        add("vitamin c serum");
        add("fish oil");
        add("portable air conditioner");
        add("car charger");
        add("hammock");
        add("omega 3");
        add("snapchat");
        add("pre workout");
        add("fan");
        add("uncharted 4");
        add("fitbit alta");
        add("fm transmitter");
        add("mouse");
        add("angry birds");
        add("pool");
        add("crocs");
        add("game of thrones season 6");
        add("purple rain");
        add("outlander");
        add("kayak");
        add("roblox");
        add("me before you");
        add("iphone cable");
        add("birkenstock");
        add("doom");
        add("usb charger");
        add("charging station");
        add("probiotic");
        add("swimming pool");
        add("galaxy s7 edge case");
        add("garden hose");
    }};

    /**
     * Stays null until initialize is called, which limits matching to exact whole-query lookups.
     */
    private static Pattern sQueryPattern = null;

    public static void emitMetricForWhiteList(String query) {
        if (isQueryInWhitelist(query)) {
            RecordHistogram.recordCount100Histogram("SlateToolbar.FindQueryInWhiteList", 1);
        }
    }

    /**
     * For example "Cheap Fan Deals" becomes "cheap fan deals", misses the set lookup, then matches
     * the pattern on "fan"; "fans" alone would not match, because of the word boundaries.
     */
    public static boolean isQueryInWhitelist(final String query) {
        if (query == null || query.isEmpty()) {
            return false;
        }

        String lowerCaseQuery = query.toLowerCase(Locale.getDefault());

        // match with white list
        if (KEYWORDS.contains(lowerCaseQuery)) {
            return true;
        }

        if (sQueryPattern != null) {
            return sQueryPattern.matcher(lowerCaseQuery).find();
        }

        return false;
    }

    public static void initialize() {
        if (KEYWORDS.isEmpty()) return;

        StringBuilder buffer = new StringBuilder();
        buffer.append("\\b(");
        for (String keyword : KEYWORDS) {
            // Pattern.quote keeps characters such as the dot in "slither.io" literal.
            buffer.append(Pattern.quote(keyword) + "|");
        }

        // remove last extra "|"
        buffer.deleteCharAt(buffer.length() - 1);

        buffer.append(")\\b");
        sQueryPattern = Pattern.compile(buffer.toString(), Pattern.CASE_INSENSITIVE);
    }
}
