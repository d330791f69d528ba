// Stand-in for the Chromium engine's org.chromium.components.url_formatter.UrlFormatter: turns typed text into
// a URL (the engine's fixup rules, in short: a missing scheme becomes http://, surrounding spaces go).
package org.chromium.components.url_formatter;

import org.chromium.url.GURL;

public class UrlFormatter {
    public static GURL fixupUrl(String uri) {
        if (uri == null) {
            return GURL.emptyGURL();
        }
        String text = uri.trim();
        if (text.isEmpty()) {
            return GURL.emptyGURL();
        }
        if (text.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") && !text.matches("^[^:/]+:\\d+(/.*)?$")) {
            return new GURL(text);
        }
        return new GURL("http://" + text);
    }

    public static String formatUrlForDisplayOmitScheme(String uri) {
        String spec = fixupUrl(uri).getSpec();
        int schemeEnd = spec.indexOf("://");
        return schemeEnd < 0 ? spec : spec.substring(schemeEnd + 3);
    }

    public static String formatUrlForSecurityDisplay(GURL url, int schemeDisplay) {
        return url.getHost();
    }

    /** The origin of the URL as shown for security, without its scheme: its host. */
    public static String formatUrlForSecurityDisplayOmitScheme(String uri) {
        return formatUrlForSecurityDisplay(fixupUrl(uri), 0);
    }
}
