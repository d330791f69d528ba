package com.amazon.cloud9.accelestream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities for Slipstream intersection.
 */
public final class SlipstreamIntersectionUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(SlipstreamIntersectionUtils.class);

    private SlipstreamIntersectionUtils() {
    }

    /**
     * Determine if an Accelestream request should be attempted for this URL.  This is done by
     * comparing the URL as a plain string against the entries of the given whitelist, in order.
     *
     * <p>The first entry that the URL equals or starts with decides: if the URL is equal to that
     * entry, Accelestream is not requested; if the URL only starts with it, Accelestream is
     * requested.</p>
     * @param nextUrl The next URL to check.  May be null, in which case Accelestream will not be
     *                requested.
     * @param whitelist The whitelist to use to determine if Accelestream should be requested.  May
     *                  be null, in which case Accelestream will not be requested.
     * @return True if Accelestream should be requested.
     */
    public static boolean shouldAccelestream(
            String nextUrl,
            Collection<String> whitelist) {

        boolean shouldAccelestream = false;
        if (whitelist != null && nextUrl != null) {
            for (String whitelistedUrlString : whitelist) {
                // Comparison is plain string equality and prefix, with no regex meaning. An exact
                // match returns at once, without the debug log.
                if (nextUrl.equals(whitelistedUrlString)) {
                    // nextUrl is an exact match.  It is not accelestreamed.
                    return false;
                } else if (nextUrl.startsWith(whitelistedUrlString)) {
                    // nextUrl is a sub-path.  We should accelestream.
                    shouldAccelestream = true;
                    break;
                }
            }

            if (!shouldAccelestream) {
                LOGGER.debug("Should not Accelestream since site does not start with a URL on the "
                        + "Slipstream whitelist: {}", nextUrl);
            }
        }

        return shouldAccelestream;
    }

    /**
     * Helper method to convert a collection of Patterns into a collection of Strings by taking
     * the Pattern#pattern() values and adding them into a new list.
     * @param patternCollection The collection of patterns to return as strings.
     * @return A collection of strings corresponding to the patterns in the pattern collection.
     */
    public static Collection<String> getPatternCollectionAsStrings(
            Collection<Pattern> patternCollection) {
        // patternCollection must not be null, or size() throws NullPointerException. The result
        // keeps the input's iteration order, which decides matches in shouldAccelestream.
        Collection<String> stringWhitelist = new ArrayList<String>(patternCollection.size());

        for (Pattern pattern : patternCollection) {
            // The pattern source is copied verbatim, so regex metacharacters are compared
            // literally by shouldAccelestream.
            stringWhitelist.add(pattern.pattern());
        }

        return stringWhitelist;
    }
}
