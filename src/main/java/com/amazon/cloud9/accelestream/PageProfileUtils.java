package com.amazon.cloud9.accelestream;

import com.amazon.cloud9.pageprofile.AcceleratedLinksAttribute;
import com.amazon.cloud9.pageprofile.AccelestreamAttribute;
import com.amazon.cloud9.pageprofile.NextPagePrediction;
import com.amazon.cloud9.pageprofile.PageProfile;
import com.amazon.cloud9.pageprofile.PageProfileTypedAttributeName;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Doubles;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains utilities to deal with the Cloud9 PageProfile as it relates to Accelestream.
 */
public class PageProfileUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(PageProfileUtils.class);

    /**
     * The 1-based position of the last outlink, in the list ordered by hit probability, that is
     * considered for Accelestream.  Lists shorter than this are not considered at all.
     */
    public static final int ACCELESTREAM_MAX_THRESHOLD = 2;
    /**
     * The 1-based position of the first outlink, in the list ordered by hit probability, that is
     * considered for Accelestream.
     */
    public static final int ACCELESTREAM_MIN_THRESHOLD = 2;

    /**
     * Returns true if a request to Accelestream should be made given the input page profile and
     * the next URL to navigate to.
     * @param url The URL that is about to be navigated to.
     * @param referer The referring URL.  It is not used in the decision.
     * @param pageProfile The page profile for the given URL.  May be null to indicate no page
     *                    profile was available, in which case this method will return false.
     * @return True if an Accelestream request for the next URL should be made,
     *         and false otherwise.
     */
    public static boolean shouldAccelestreamUsingPageProfile(String url,
            String referer, @CheckForNull PageProfile pageProfile) {

        // The referer is never read, and outlink rank is not checked here; only the url's presence
        // in the predictions and its screenshot flag matter.
        boolean shouldAccelestream = false;

        if (pageProfile == null) {
            LOGGER.debug("Not requesting Accelestream since the page profile is null");
        } else {
            AccelestreamAttribute accelestreamAttribute =
                    pageProfile.getAttribute(PageProfileTypedAttributeName.accelestream);
            if (accelestreamAttribute == null) {
                LOGGER.debug("Not requesting Accelestream since the page profile did not contain an Accelestream attribute");
            } else {
                AcceleratedLinksAttribute acceleratedLinksAttribute =
                        pageProfile.getAttribute(PageProfileTypedAttributeName.acceleratedLinks);
                // A missing accelerated-links attribute also yields false, but unlike the other
                // rejections it is not logged.
                if (acceleratedLinksAttribute != null) {
                    Map<String, NextPagePrediction> nextPagePredictions = acceleratedLinksAttribute.getNextPagePredictions();
                    // The url must equal a prediction key exactly; no normalization is applied.
                    NextPagePrediction nextPagePredictionForUrl = nextPagePredictions.get(url);
                    if (nextPagePredictionForUrl == null) {
                        LOGGER.debug("Not requesting Accelestream since the page profile's outlinks don't include {}", url);
                    } else if (!nextPagePredictionForUrl.isScreenshotAvailable()) {
                        LOGGER.debug("Not requesting Accelestream since the page profile does not report a screenshot is available for {}", url);
                    } else {
                        shouldAccelestream = true;
                    }
                }
            }
        }

        return shouldAccelestream;
    }

    /**
     * This check controls whether Accelestream should kick in for the supplied URL, based on sorted list of outlinks.
     * If an outlink corresponding to the URL does not fall within a threshold, Accelestream is not triggered.
     *
     * @param possibleOutlinksSorted a sorted list of possible outlinks
     * @param urlString a given URL
     * @param whitelist The collection of whitelist interesection URLs.
     * @return true if the URL is within the thresholds and passes the whitelist
     */
    @VisibleForTesting
    static boolean shouldAccelestreamGivenOutlinks(
            String urlString, List<String> possibleOutlinksSorted,
            Collection<String> whitelist) {
        boolean shouldAccelestream = false;

        // The size check keeps subList's upper bound within the list. With both thresholds at 2,
        // subList(1, 2) holds only the second most likely outlink. For example, outlinks [a, b, c]
        // give [b], so a is rejected. If MIN were set above MAX + 1, subList would throw
        // IllegalArgumentException.
        if (urlString != null && possibleOutlinksSorted != null
                && possibleOutlinksSorted.size() >= ACCELESTREAM_MAX_THRESHOLD) {
            List<String> sublistSortedByMaxAndMinThreshold =
                    possibleOutlinksSorted.subList(ACCELESTREAM_MIN_THRESHOLD - 1,
                        ACCELESTREAM_MAX_THRESHOLD);

            LOGGER.debug("For Accelestream, sorted sublist: {}",
                sublistSortedByMaxAndMinThreshold);

            if (!sublistSortedByMaxAndMinThreshold.contains(urlString)) {
                LOGGER.debug("Not requesting Accelestream since outlinks within the thresholds "
                          + "({}, {}) does not include {}",
                        Integer.toString(ACCELESTREAM_MIN_THRESHOLD),
                        Integer.toString(ACCELESTREAM_MAX_THRESHOLD), urlString);
                // indexOf is 0-based, unlike the 1-based thresholds, and gives -1 when the url is
                // not an outlink at all.
                LOGGER.debug("For Accelestream, item is at {} in outlink list: {}",
                        possibleOutlinksSorted.indexOf(urlString),
                        possibleOutlinksSorted);
            } else {
                // Rank alone is not enough; the url must also pass the whitelist, and a null
                // whitelist gives false.
                shouldAccelestream = SlipstreamIntersectionUtils.shouldAccelestream(urlString, whitelist);
            }
        }

        return shouldAccelestream;
    }

    /**
     * This get an ordered list of next page URLs from the next page predictions.  The
     * URLs will be sorted using their hitProbabilities, with the most likely page coming first.
     * @param nextPagePredictions The next page predictions to sort.  May be null, in which case
     *                            this will be treated as if the next page predictions were empty.
     * @return A sorted list of next page predictions.  The list will be empty if the supplied
     * next page predictions were null or empty.
     */
    public static List<String> getOrderedListOfNextPagePredictions(
            Map<String, NextPagePrediction> nextPagePredictions) {
        List<String> orderedUrls;

        if (nextPagePredictions == null) {
            // This list is immutable, so callers must not add to it.
            orderedUrls = Collections.emptyList();
        } else {
            // This will order the map entries from the highest to the lowest hit probability.
            Comparator<NextPagePrediction> nextPagePredictionComparator =
                    new Comparator<NextPagePrediction>() {
                @Override
                public int compare(NextPagePrediction lhs, NextPagePrediction rhs) {
                    // Passing rhs before lhs sorts from high to low. Doubles.compare ranks NaN
                    // above every number, so a NaN probability sorts first.
                    return Doubles.compare(
                            rhs.getHitProbability(),
                            lhs.getHitProbability());
                }
            };

            // The comparator looks up values through the same map it sorts, so every key it sees
            // has a value. ImmutableSortedMap.copyOf throws IllegalArgumentException when two keys
            // compare equal, which the natural-order tie-break prevents. For example, {a: 0.2, b:
            // 0.5, c: 0.5} gives [b, c, a].
            Comparator<String> hitComparator = Ordering.from(nextPagePredictionComparator)
                    .onResultOf(Functions.forMap(nextPagePredictions))
                    // URLs with equal hit probabilities are ordered by the URL itself, so that
                    // the sorted map keeps them as distinct keys.
                    .compound(Ordering.natural());
            Map<String, NextPagePrediction> sortedNextPagePredictions =
                    ImmutableSortedMap.copyOf(nextPagePredictions, hitComparator);
            LOGGER.debug("Accelestream ordered list of predictions: " + sortedNextPagePredictions);

            // Unlike the null-input branch, this result is a mutable ArrayList.
            orderedUrls = new ArrayList<String>(sortedNextPagePredictions.size());
            for (Map.Entry<String, NextPagePrediction> nextPagePrediction
                    : sortedNextPagePredictions.entrySet()) {
                orderedUrls.add(nextPagePrediction.getKey());
            }
        }
        return orderedUrls;
    }

    /**
     * Get a list of URLs that should be accelestreamed in priority order.  This method sorts the
     * outlinks, takes the ones within the thresholds, filters them using the whitelist, and
     * then returns them in order of their likelihood of being hit.
     * @param pageProfile The page profile to use to get the next page predictions.  If the page
     *                    profile is null or has no accelerated links, then this method returns null.
     * @param whitelist The whitelist to use to accelestream URLs.  If the whitelist is null, then
     *                  this method returns null.
     * @return A list of URLs from most likely to least likely.  This will be null if there are not
     * enough outlinks to reach the thresholds, or if the page profile or whitelist were null.
     */
    @CheckForNull
    public static List<String> getAccelestreamableUrlsFromPageProfile(
            @CheckForNull PageProfile pageProfile,
            @CheckForNull Collection<String> whitelist) {

        // Null and empty mean different things. The result is null for a null profile or
        // whitelist, for no accelerated links, or for fewer than MAX outlinks. It is empty when
        // enough outlinks exist but none passes the whitelist.
        List<String> accelestreamableUrls = null;
        if (pageProfile != null && whitelist != null) {
            AcceleratedLinksAttribute acceleratedLinksAttribute =
                    pageProfile.getAttribute(PageProfileTypedAttributeName.acceleratedLinks);

            if (acceleratedLinksAttribute != null) {
                Map<String, NextPagePrediction> nextPagePredictions =
                        acceleratedLinksAttribute.getNextPagePredictions();
                // A null prediction map becomes an empty list, which fails the size check and
                // leaves the result null.
                List<String> orderedUrls = getOrderedListOfNextPagePredictions(nextPagePredictions);

                if (orderedUrls.size() >= ACCELESTREAM_MAX_THRESHOLD) {
                    // Create a list that is a sublist of the original, which just contains
                    // the elements between ACCELESTREAM_MIN_THRESHOLD and ACCELESTREAM_MAX_THRESHOLD.
                    accelestreamableUrls = new ArrayList<String>();

                    // With both thresholds at 2, this holds only the second-ranked URL, so the
                    // result has at most one element.
                    List<String> accelestreamableUrlSublist = orderedUrls.subList(
                            ACCELESTREAM_MIN_THRESHOLD - 1, ACCELESTREAM_MAX_THRESHOLD);

                    // Filter using the whitelist.
                    for (String url : accelestreamableUrlSublist) {
                        // URLs are kept in ranked order; ones the whitelist rejects are dropped.
                        if (SlipstreamIntersectionUtils.shouldAccelestream(url, whitelist)) {
                            accelestreamableUrls.add(url);
                        }
                    }
                }
            }
        }

        return accelestreamableUrls;
    }
}
