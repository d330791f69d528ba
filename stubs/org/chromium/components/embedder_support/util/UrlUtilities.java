// Stand-in for the Chromium engine's org.chromium.components.embedder_support.util.UrlUtilities (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.embedder_support.util;

public class UrlUtilities {
    public static boolean isSchemeHttpOrHttps(java.lang.Object a0) {return false;}
    public static boolean isInternalScheme(org.chromium.url.GURL a0) {return false;}
}
