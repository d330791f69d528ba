// Stand-in for the older Chromium engine's org.chromium.chrome.browser.util.UrlUtilities: URL fix-up, handed to
// the newer engine's UrlFormatter.
package org.chromium.chrome.browser.util;

import org.chromium.components.url_formatter.UrlFormatter;

public class UrlUtilities {
    /** The URL the text stands for (a scheme added where it lacks one), or null if it names none. */
    public static String fixupUrl(String uri) {
        String spec = UrlFormatter.fixupUrl(uri).getSpec();
        return spec.isEmpty() ? null : spec;
    }
}
