package com.amazon.slate.browser.bing;

import android.net.Uri;

import com.amazon.slate.browser.BingFormCodes;
import com.amazon.slate.browser.SlateUrlUtilities;

import java.util.Locale;

/**
 * A Bing page address, read and rewritten by its query parameters: q (the query), pc (the partner
 * code), form (where the search was started) and ptag. Addresses of other sites are
 * {@link NotABingPage}s, which are never rewritten.
 */
public class BingUrl {
    public static final String BING_SEARCH_URI = "https://www.bing.com/search";
    /** The form codes of Bing's own search boxes: a search from them follows an earlier one. */
    public static final String[] SUBSEQUENT_SEARCH_FORM_CODES = {"QBRE", "QBLH", "QSRE1", "HDRSC1", "R5FD"};

    public Uri mUri;

    public BingUrl(Uri uri) {
        mUri = uri;
    }

    public static BingUrl from(Uri uri) {
        String host = uri == null ? null : uri.getHost();
        if (host != null && !uri.isOpaque()) {
            String h = host.toLowerCase(Locale.ROOT);
            if (h.equals("bing.com") || h.endsWith(".bing.com")) return new BingUrl(uri);
        }
        return new NotABingPage(uri);
    }

    public static BingUrl from(String url) {
        return from(url == null ? null : Uri.parse(url));
    }

    public boolean isTheHomePage() {
        String path = mUri.getPath();
        return path == null || path.isEmpty() || path.equals("/");
    }

    public boolean isASearchResultsPage() {
        String path = mUri.getPath();
        return path != null && path.startsWith("/search");
    }

    /** The web results (not images, videos or news). */
    public boolean isMainSearchResultsPage() {
        return "/search".equals(mUri.getPath());
    }

    public String getSearchQuery() {
        return mUri.getQueryParameter("q");
    }

    public String getFormCode() {
        return mUri.getQueryParameter("form");
    }

    public boolean hasPartnerCode() {
        return mUri.getQueryParameter("pc") != null;
    }

    public boolean isASubsequentSearch() {
        String form = getFormCode();
        if (form == null) return false;
        for (String code : SUBSEQUENT_SEARCH_FORM_CODES) {
            if (code.equalsIgnoreCase(form)) return true;
        }
        return false;
    }

    public boolean isASearchEntrypoint() {
        return isASearchResultsPage() && !isASubsequentSearch();
    }

    /** The page kind metrics name it by. */
    public String getMetricsLabel() {
        if (isTheHomePage()) return "HomePage";
        if (isMainSearchResultsPage()) return "SearchResultsPage";
        if (isASearchResultsPage()) return "VerticalSearchResultsPage";
        return "OtherPage";
    }

    public BingUrl setPartnerCode() {
        return setParameter("pc", SlateUrlUtilities.getPartnerCode());
    }

    public BingUrl setFormCode(String formCode) {
        return setParameter("form", formCode);
    }

    /** The browser's own form code, that of a search started on a page. */
    public BingUrl setFormCode() {
        return setFormCode(BingFormCodes.getResolver().getCodeFor(0));
    }

    public BingUrl setPTagCode(String ptagCode) {
        return setParameter("ptag", ptagCode);
    }

    /**
     * Bing search results pages from the browser carry no other suffix than their parameters, so
     * the address stays as it is.
     */
    public BingUrl setSuffixIfNeeded() {
        return this;
    }

    public String getUrlString() {
        return mUri == null ? null : mUri.toString();
    }

    public BingUrl setParameter(String key, String value) {
        mUri = Uri.parse(SlateUrlUtilities.setQueryParameter(mUri.toString(), key, value));
        return this;
    }
}
