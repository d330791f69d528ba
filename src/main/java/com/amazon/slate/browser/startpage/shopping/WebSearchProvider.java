/*
 * Implements the product-search interface by sending the query straight to the marketplace's web
 * search page instead of collecting results. searchProducts() loads the built URL into the start
 * page and counts one search, and getRedirectUrl() rebuilds the same URL from the last query. The
 * result-list methods report an empty list, so callers always see zero items and no state change.
 */
package com.amazon.slate.browser.startpage.shopping;

import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.StartPageMetricReporter;
import com.amazon.slate.contentservices.SearchRequestHandler;

import android.net.Uri;

final class WebSearchProvider implements SearchProvider {
    private final SlateNativeStartPage mStartPage;
    private final AmazonAccountHolder mMarketPlaceProvider;
    private String mQuery;

    WebSearchProvider(
            AmazonAccountHolder amazonAccountHolder,
            SlateNativeStartPage startPage) {
        mStartPage = startPage;
        mMarketPlaceProvider = amazonAccountHolder;
    }

    @Override
    public final void setObserver(Observer observer) {
        // Not needed: searchProducts() navigates directly to the web search results.
    }

    @Override
    public final void searchProducts(String query, boolean primeOnly) {
        // The query is kept so getRedirectUrl() can rebuild the same URL later.
        mQuery = query;
        mStartPage.loadUrl(generateUrlFor(query));

        // A new reporter under the "AmazonSearch" name is made for each search and emits one count
        // per call.
        final StartPageMetricReporter metricReporter = new StartPageMetricReporter("AmazonSearch");
        metricReporter.emitMetric("WebSearchResultsCount", 1);
    }

    /**
     * The encoded query is appended to the preferred marketplace URL, which must end with a slash. For
     * example, "<market>/" and "shoes" give
     * "<market>/s/ref=silk_at_web_search?url=search-alias%3Daps&field-keywords=shoes&ref=silk_at_web_search".
     */
    private String generateUrlFor(String query) {
        final String marketUrl = mMarketPlaceProvider.getPreferredMarketplaceUrl();
        // Uri.encode percent-escapes the query, so "red shoes" becomes "red%20shoes" and
        // characters such as & or = in the query cannot split the parameter list.
        final String queryParams = "?url=search-alias%3Daps&field-keywords=" + Uri.encode(query);
        return marketUrl + "s/ref=silk_at_web_search" + queryParams + "&ref=silk_at_web_search";
    }

    @Override
    public final String getRedirectUrl() {
        return generateUrlFor(mQuery);
    }

    @Override
    public final SearchRequestHandler.ResponseItem getItemAt(int i) {
        return null;
    }

    @Override
    public final int getSize() {
        return 0;
    }

    @Override
    public final void reset() {
        // Nothing to do.
    }

    @Override
    public final boolean shouldUpdateState() {
        return false;
    }

    @Override
    public final void destroy() {
        // Nothing to do.
    }
}
