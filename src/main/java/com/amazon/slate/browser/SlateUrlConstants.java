package com.amazon.slate.browser;

import java.util.HashMap;

/** URLs of the browser's own pages. */
public final class SlateUrlConstants {
    /** The start page; its tabs are picked by the fragment ("#bookmarks", "#history", ...). */
    public static final String START_PAGE_URL = "chrome://start-page/";
    /** The same page as the native page host shows it. */
    public static final String NATIVE_START_PAGE_URL = "chrome-native://start-page/";
    /** The same page as the browser's own deep link names it. */
    public static final String SILK_START_PAGE_URL = "silk://start-page/";

    /**
     * Display names (string resources) for internal URLs the feedback form names instead of the
     * URL. No page here has one, so every URL is shown as it is.
     */
    public static final HashMap<String, Integer> URL_FRIENDLY_NAMES = new HashMap<>();

    private SlateUrlConstants() {}

    /** Whether the URL is the start page, in any of its forms, with or without a tab fragment. */
    public static boolean isStartPageUrl(String url) {
        if (url == null) return false;
        return url.startsWith(START_PAGE_URL) || url.startsWith(NATIVE_START_PAGE_URL) || url.startsWith(SILK_START_PAGE_URL)
                || url.equals("chrome://start-page") || url.equals("chrome-native://start-page");
    }
}
