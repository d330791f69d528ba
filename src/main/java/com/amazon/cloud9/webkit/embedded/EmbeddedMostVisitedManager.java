/*
 * Most-visited queries are adapted to a MostVisitedManager delegate. The query methods check
 * arguments and answer trivial requests with an empty list. Otherwise they flatten placeholder
 * sites into parallel title and URL arrays and pass a MostVisitedCallbackBridge, which rebuilds
 * EmbeddedMostVisitedSite objects from the parallel arrays the delegate returns. forceSites
 * flattens an ordered map of sites to visit hints into three parallel arrays and returns the
 * forced URLs as a list. The shorter overloads call the longer ones with no placeholders; the
 * blacklist methods forward unchanged.
 */
package com.amazon.cloud9.webkit.embedded;

import com.amazon.android.chromium.content_extension.MostVisitedManager;
import com.amazon.cloud9.webkit.AmazonMostVisitedManager;
import com.amazon.cloud9.webkit.AmazonMostVisitedSite;
import com.amazon.android.webkit.AmazonValueCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements methods for trimming and fetching the most often visited sites.
 */
public class EmbeddedMostVisitedManager extends AmazonMostVisitedManager {

    private final MostVisitedManager mDelegate;

    public EmbeddedMostVisitedManager() {
        mDelegate = new MostVisitedManager();
    }

    @Override
    public void blacklistUrl(String url) {
        mDelegate.blacklistUrl(url);
    }

    @Override
    public void removeBlacklistedUrl(String url) {
        mDelegate.removeBlacklistedUrl(url);
    }

    @Override
    public void clearBlacklistedUrls() {
        mDelegate.clearBlacklistedUrls();
    }

    @Override
    public void queryMostVisitedSitesByText(String query,
                AmazonValueCallback<List<AmazonMostVisitedSite>> callback, int numSites) {
        // An empty placeholder list becomes zero-length arrays further on.
        queryMostVisitedSitesByText(query, callback, numSites,
                Collections.<AmazonMostVisitedSite>emptyList());
    }

    @Override
    public void queryMostVisitedSitesByText(String query,
                AmazonValueCallback<List<AmazonMostVisitedSite>> callback, int numSites,
                List<AmazonMostVisitedSite> mostVisitedSitesPlaceholders) {
        // Checks run in order (query, callback, placeholders, numSites), so the first failing one
        // decides the exception.
        if (query == null) {
            throw new NullPointerException("'text' must not be null.");
        } else if (callback == null) {
            throw new NullPointerException("'callback' must not be null.");
        } else if (mostVisitedSitesPlaceholders == null) {
            throw new NullPointerException("'sitesToInclude' must not be null.");
        } else if (numSites < 0) {
            throw new IllegalArgumentException("'numSites' must not be negative.");
        }

        // Zero requested sites or an empty query always yields an empty list.
        if (numSites == 0 || query.isEmpty()) {
            callback.onReceiveValue(Collections.<AmazonMostVisitedSite>emptyList());
            return;
        }

        // Build arguments
        String[] titlesToInclude = new String[mostVisitedSitesPlaceholders.size()];
        // Parallel arrays: placeholders [(A, a.com), (B, b.com)] give titles [A, B] and URLs
        // [a.com, b.com], so index i names the same site in both.
        String[] urlsToInclude = new String[mostVisitedSitesPlaceholders.size()];
        populateArraysFromSitesList(mostVisitedSitesPlaceholders, titlesToInclude, urlsToInclude);

        // Perform query
        mDelegate.queryMostVisitedSitesByText(query,
                new MostVisitedCallbackBridge(callback), numSites, titlesToInclude, urlsToInclude);
    }

    @Override
    public void getMostVisitedSites(AmazonValueCallback<List<AmazonMostVisitedSite>> callback,
            int maxSites) {
        getMostVisitedSites(callback, maxSites, Collections.<AmazonMostVisitedSite>emptyList());
    }

    @Override
    public void getMostVisitedSites(AmazonValueCallback<List<AmazonMostVisitedSite>> callback,
            int maxSites, List<AmazonMostVisitedSite> mostVisitedSitesPlaceholders) {
        // Unlike the text query, maxSites gets no negativity check; only zero is answered here.
        if (callback == null) {
            throw new NullPointerException("'callback' must not be null.");
        } else if (mostVisitedSitesPlaceholders == null) {
            throw new NullPointerException("'sitesToInclude' must not be null.");
        }

        if (maxSites == 0) {
            callback.onReceiveValue(Collections.<AmazonMostVisitedSite>emptyList());
            return;
        }

        // Build arguments
        String[] titlesToInclude = new String[mostVisitedSitesPlaceholders.size()];
        String[] urlsToInclude = new String[mostVisitedSitesPlaceholders.size()];
        populateArraysFromSitesList(mostVisitedSitesPlaceholders, titlesToInclude, urlsToInclude);

        // Call internal implementation
        mDelegate.getMostVisitedSites(
                new MostVisitedCallbackBridge(callback), maxSites, titlesToInclude, urlsToInclude,
                true);
    }

    @Override
    public void forceSites(final AmazonValueCallback<List<String>> callback,
            LinkedHashMap<AmazonMostVisitedSite, Integer> sitesToHints) {
        // LinkedHashMap iterates in insertion order, so index i lines up across all three arrays.
        // For example, {(T1, u1)→5, (T2, u2)→2} gives [T1, T2], [u1, u2] and [5, 2]. A null hint
        // value throws NullPointerException when unboxed.
        String[] forcedSitesTitles = new String[sitesToHints.size()];
        String[] forcedSitesUrls = new String[sitesToHints.size()];
        int[] forcedSitesVisits = new int[sitesToHints.size()];
        int index = 0;
        for (Map.Entry<AmazonMostVisitedSite, Integer> entry : sitesToHints.entrySet()) {
            AmazonMostVisitedSite site = entry.getKey();
            forcedSitesTitles[index] = site.getTitle();
            forcedSitesUrls[index] = site.getUrl();
            forcedSitesVisits[index] = entry.getValue();
            index++;
        }

        MostVisitedManager.ForceMostVisitedSitesCallback callbackBridge =
                new MostVisitedManager.ForceMostVisitedSitesCallback() {

            @Override
            public void onForceSitesComplete(String[] forcedSiteUrls) {
                // Arrays.asList returns a fixed-size list backed by the delegate's array.
                callback.onReceiveValue(Arrays.asList(forcedSiteUrls));
            }
        };
        mDelegate.forceSites(callbackBridge, forcedSitesTitles,
                forcedSitesUrls, forcedSitesVisits);
    }

    private void populateArraysFromSitesList(final List<AmazonMostVisitedSite> sitesList,
            String[] titlesOut, String[] urlsOut) {
        // These checks only run when assertions are enabled; both callers size the arrays from the
        // list.
        assert titlesOut.length == sitesList.size();
        assert urlsOut.length == sitesList.size();

        for (int i = 0; i < sitesList.size(); ++i) {
            titlesOut[i] = sitesList.get(i).getTitle();
            urlsOut[i] = sitesList.get(i).getUrl();
        }
    }

    /**
     * Simple class to bridge between Amazon's callback system and the SDK's.
     */
    private static class MostVisitedCallbackBridge implements
            MostVisitedManager.MostVisitedSitesCallback {

        final AmazonValueCallback<List<AmazonMostVisitedSite>> mAmazonCallback;

        /**
         * Constructor.
         *
         * @param amazonCallback
         *            Called with the sites list once the query completes.
         */
        public MostVisitedCallbackBridge(
                AmazonValueCallback<List<AmazonMostVisitedSite>> amazonCallback) {
            mAmazonCallback = amazonCallback;
        }

        @Override
        public void onMostVisitedSitesAvailable(String[] titles, String[] urls) {
            // Construct the list of sites
            List<AmazonMostVisitedSite> sites = new ArrayList<>(titles.length);
            // The loop length follows titles, so urls must be at least as long as titles.
            for (int i = 0; i < titles.length; ++i) {
                sites.add(new EmbeddedMostVisitedSite(titles[i], urls[i]));
            }

            // Make the callback
            mAmazonCallback.onReceiveValue(sites);
        }
    }

}
