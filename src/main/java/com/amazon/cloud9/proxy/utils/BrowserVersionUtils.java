package com.amazon.cloud9.proxy.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility functions for dealing with the browser versioning
 */
public final class BrowserVersionUtils {

    private BrowserVersionUtils() {
    }

    /**
     * Get the Silk browser version from the user-agent string
     * The following pattern is matched, where X captures the version
     *	"Silk/X"
     * 
     * @param userAgent - user agent string
     * @return Silk browser version
     * @throws IllegalArgumentException if the user-agent is null or doesn't follow the required structure
     */
    public static String getBrowserVersionFromUserAgent(final String userAgent) {
    	// Null is rejected explicitly, so callers get IllegalArgumentException for both null and
    	// unmatched input.
    	if (userAgent == null) {
			throw new IllegalArgumentException("User agent cannot be null");
		}
    	
    	// "Silk/X"
		final Pattern pattern = Pattern.compile("\\bSilk\\/([0-9._-]+)\\b");
		// The first match wins. The version is the run of digits, dots, underscores and hyphens
		// after "Silk/", e.g. "Silk/1.0.13" gives "1.0.13".
		final Matcher matcher = pattern.matcher(userAgent);
		
		if (!matcher.find()) {
			throw new IllegalArgumentException("Not able to get " +
					"the browser version from user-agent.");
		}
		
		return matcher.group(1);
    }
    
    /**
     * Compare versions a and b using major-minor comparison.
     * Example:
     * a: 1.2.3
     * b: 1.5.1
     * outcome: a < b
     * 
     * @param versionA - first string version (needs to start with <int>.<int>)
     * @param versionB - second string version
     * @return 0   if a == b
     *         > 0 if a > b
     *         < 0 if a < b
     *  
     */
    public static int compareVersions(final String versionA, final String versionB) {
    	if (versionA == null || versionB == null) {
			throw new IllegalArgumentException("Input strings cannot be null");
		}
    	
    	// Extract major and minor version and compare them
    	final Pattern verionPattern = Pattern.compile("^([0-9]+)\\.([0-9]+)");
    	
        final Matcher matcherA = verionPattern.matcher(versionA);
        final Matcher matcherB = verionPattern.matcher(versionB);
        
        // Both must start with <int>.<int>. Anything after the minor number is ignored, so "1.2.3"
        // and "1.2.9" compare equal.
        if (!matcherA.find() || !matcherB.find()) {
        	throw new IllegalArgumentException(String.format(
        			"Invalid version format. a: %s b: %s", versionA, versionB));
        }
        
        // A component too large for an int throws NumberFormatException, a subclass of
        // IllegalArgumentException.
        final int majorA = Integer.parseInt(matcherA.group(1));
        final int minorA = Integer.parseInt(matcherA.group(2));
        
        final int majorB = Integer.parseInt(matcherB.group(1));
        final int minorB = Integer.parseInt(matcherB.group(2));
        
        // The comparison is numeric, not lexical: "1.10" is greater than "1.9".
        if (majorA > majorB) {
        	return 1;
        } else if (majorA < majorB) {
        	return -1;
        }
        
        // Major versions are equal. Compare minor versions.
		if (minorA > minorB) {
			return 1;
		} else if (minorA < minorB) {
			return -1;
		}

		// Minor versions are equal => entire versions are equal
		return 0;
    }
}
