// Stand-in for the Chromium engine's org.chromium.components.embedder_support.util.UrlUtilities (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.embedder_support.util;

public class UrlUtilities {
    /** Whether a URL's scheme (as GURL.getScheme gives it) is http or https. */
    public static boolean isSchemeHttpOrHttps(String scheme) {return "http".equals(scheme) || "https".equals(scheme);}
    /** Whether the URL is on one of the engine's internal schemes: chrome, chrome-native or about. */
    public static boolean isInternalScheme(org.chromium.url.GURL url) {
        String scheme = url.getScheme();
        return "chrome".equals(scheme) || "chrome-native".equals(scheme) || "about".equals(scheme);
    }
}
