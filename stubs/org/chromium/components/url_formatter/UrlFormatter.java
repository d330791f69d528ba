// Stand-in for the Chromium engine's org.chromium.components.url_formatter.UrlFormatter (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.url_formatter;

public class UrlFormatter {
    public static org.chromium.url.GURL fixupUrl(java.lang.String a0) {return null;}
}
