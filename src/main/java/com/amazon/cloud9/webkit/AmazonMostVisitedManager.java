package com.amazon.cloud9.webkit;

import com.amazon.android.webkit.AmazonValueCallback;

import java.util.LinkedHashMap;
import java.util.List;

/**
 *
 * A public interface to access the most popular sites.
 *
 */
public abstract class AmazonMostVisitedManager {

    /**
     * Get most visited sites
     *
     * @param callback the resultCallback with a list of most visited sites.
     * @param numSitesToReturn maximum number of sites to return
     */
    public abstract void getMostVisitedSites(AmazonValueCallback<List<AmazonMostVisitedSite>> callback, int numSitesToReturn);

    /**
     * Get most visited sites excluding a list of sites
     *
     * Will include a URL from an excluded site if there are multiple URLs associated with the site
     *
     * @param callback the resultCallback with a list of most visited sites.
     * @param numSitesToReturn maximum number of sites to return
     * @param excludedSites list of sites to exclude
     */
    public abstract void getMostVisitedSites(AmazonValueCallback<List<AmazonMostVisitedSite>> callback,
                                             int numSitesToReturn,
                                             List<AmazonMostVisitedSite> excludedSites);

    /**
     * Query most visited sites
     *
     * @param text query for search
     * @param callback the resultCallback with a list of most visited sites that satisfy the query
     * @param numSitesToReturn maximum number of sites to return
     */
    public abstract void queryMostVisitedSitesByText(String text, AmazonValueCallback<List<AmazonMostVisitedSite>> callback, int numSitesToReturn);

    /**
     * Query most visited sites excluding a list of sites
     *
     * Will include a URL from an excluded site if there are multiple URLs associated with the site
     *
     * @param text query for search
     * @param callback the resultCallback with a list of most visited sites that satisfy the query
     * @param numSitesToReturn maximum number of sites to return
     * @param excludedSites list of sites to exclude
     */
    public abstract void queryMostVisitedSitesByText(String text,
                                                     AmazonValueCallback<List<AmazonMostVisitedSite>> callback,
                                                     int numSitesToReturn,
                                                     List<AmazonMostVisitedSite> excludedSites);

    /**
     * Force a list of sites to be returned from getMostVisitedSites.
     *
     * Only forces sites returned via getMostVisitedSites API, forcing sites won't impact the sites returned from other APIs such as queryMostVisitedSites.
     * Only forces sites that were either visited in the past or present in the forcedSites list during initialization.
     *
     * @param callback the resultCallback with whether forcing succeeded or failed
     * @param forcedSites sites to force
     */
    public abstract void forceSites(AmazonValueCallback<List<String>> callback,
                                    LinkedHashMap<AmazonMostVisitedSite, Integer> forcedSites);

    /**
     * Blacklist a url from being returned on web apps relating to "MostVisited".
     *
     * This is used to remove urls from the "MostVisited Sites" results.  These urls will
     * remain blacklisted [until "reset" is called].
     *
     * @param url Url to be removed from the "MostVisited Sites"
     */
    public abstract void blacklistUrl(String url);

    /**
     * Removes a url from the list of blacklisted urls, possibly allowing it to be returned on
     * subsequent web app calls related to "MostVisited".
     *
     * @param url Url that has been blacklisted, and is to be removed from this list.
     */
    public abstract void removeBlacklistedUrl(String url);

    /**
     * Removes all urls from the blacklist, restoring the default behavior of any web app that
     * relies on "MostVisited".
     */
    public abstract void clearBlacklistedUrls();
}
