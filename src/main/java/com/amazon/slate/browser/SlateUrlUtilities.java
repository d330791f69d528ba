package com.amazon.slate.browser;

import android.net.Uri;
import android.text.TextUtils;

import org.chromium.url.GURL;

import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Pattern;

/** URL checks and edits the browser's pages share. */
public final class SlateUrlUtilities {
    /** Hosts of internal pages that are shown without their own title or URL. */
    public static final HashSet<String> OBFUSCATED_CHROME_HOSTS =
            new HashSet<>(Arrays.asList("start-page", "newtab"));

    /** The mobile and www prefixes stripped from a host before it is matched for more-like-this. */
    public static final Pattern URL_PREFIX_PATTERN_MORE_LIKE_THIS = Pattern.compile("^(www\\d*\\.|m\\.|mobile\\.)");

    /** The Bing partner code the browser's searches carry. */
    public static final String PARTNER_CODE = "AMAZ";

    private SlateUrlUtilities() {}

    public static String getPartnerCode() {
        return PARTNER_CODE;
    }

    /** chrome:// and chrome-native:// URLs. */
    public static boolean isChromeUri(String url) {
        if (url == null) return false;
        return url.startsWith("chrome://") || url.startsWith("chrome-native://");
    }

    /** Reader-mode (distilled) pages. */
    public static boolean isChromeDistillerUri(String url) {
        return url != null && url.startsWith("chrome-distiller://");
    }

    /** Internal pages whose URL the location bar does not show: the start page and the new tab page. */
    public static boolean isHiddenInternalUri(String url) {
        if (url == null) return false;
        if (SlateUrlConstants.isStartPageUrl(url)) return true;
        Uri uri = Uri.parse(url);
        return isChromeUri(url) && uri.getHost() != null && OBFUSCATED_CHROME_HOSTS.contains(uri.getHost());
    }

    /** Pages of the internal schemes (chrome, chrome-native, chrome-distiller, about). */
    public static boolean isInternalScheme(GURL url) {
        if (url == null) return false;
        String scheme = url.getScheme();
        return "chrome".equals(scheme) || "chrome-native".equals(scheme)
                || "chrome-distiller".equals(scheme) || "about".equals(scheme);
    }

    /** Reading-list pages: saved offline copies, opened as file URLs in the offline pages folder. */
    public static boolean isReadinglistUrl(String url) {
        return url != null && url.startsWith("file://") && url.contains("/Offline Pages/");
    }

    /** Pages that can be shared: web pages (http and https), not internal or local ones. */
    public static boolean isUrlShareable(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static boolean isUrlShareable(GURL url) {
        return url != null && isUrlShareable(url.getSpec());
    }

    /**
     * The URL with the query parameter set to the value (replacing any earlier values of it); the
     * other parameters stay as they were written ("a+b" keeps its plus signs as spaces).
     */
    public static String setQueryParameter(String url, String key, String value) {
        Uri uri = Uri.parse(url);
        StringBuilder query = new StringBuilder();
        String encodedQuery = uri.getEncodedQuery();
        if (encodedQuery != null) {
            for (String pair : encodedQuery.split("&")) {
                if (pair.isEmpty() || Uri.decode(pair.split("=", 2)[0]).equals(key)) continue;
                query.append(pair).append('&');
            }
        }
        query.append(Uri.encode(key)).append('=').append(Uri.encode(value));
        return uri.buildUpon().encodedQuery(query.toString()).build().toString();
    }

    /** The query parameter's value, or null (also for URIs that cannot have a query). */
    public static String getQueryParameter(Uri uri, String key) {
        if (uri == null || uri.isOpaque()) return null;
        return uri.getQueryParameter(key);
    }

    /** A search from the URL bar: a Bing results address gets the browser's partner code. */
    public static String getBingSearchUrl(String url, org.chromium.chrome.browser.tab.Tab tab) {
        com.amazon.slate.browser.bing.BingUrl bingUrl = com.amazon.slate.browser.bing.BingUrl.from(url);
        if (!bingUrl.isASearchResultsPage() || bingUrl.hasPartnerCode()) {
            return url;
        }
        return setQueryParameter(url, "pc", getPartnerCode());
    }
}
