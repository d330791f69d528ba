package com.amazon.slate.browser;

import java.security.SecureRandom;

/**
 * The Bing form codes that tell the browser's search entry points apart. A code type names the
 * entry point: 0 and 1 a search from the URL bar on a page and on the start page, 3 and 4 the same
 * in a private tab, 2 a trending news story, 5 the start page's search bar, 6 a trending search.
 * The codes are the partner's: a search box's own code for the start page's search bar, the
 * browser's code (the one the engine's Bing search address carries) for the other searches, and
 * the start page feature code that every experiment's list in the tree keeps for trending news.
 */
public class BingFormCodes {
    public static final String[] DEFAULT_FORM_CODES =
            {"AMAZWB", "AMAZWB", "AMZNS4", "AMAZWB", "AMAZWB", "AMAZSB", "AMAZWB"};
    public static SecureRandom SECURE_RANDOM = new SecureRandom();
    private static BingFormCodes$FormCodeResolver sResolver;

    public static BingFormCodes$FormCodeResolver getResolver() {
        if (sResolver == null) {
            sResolver = new BingFormCodes$FormCodeResolver(DEFAULT_FORM_CODES);
        }
        return sResolver;
    }
}
