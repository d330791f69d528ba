// Stand-in for the Chromium engine's org.chromium.components.dom_distiller.core.DomDistillerUrlUtils: the URLs of
// distilled (reader mode) pages, chrome-distiller://<id>/?url=<original page>&title=<its title>.
package org.chromium.components.dom_distiller.core;

import android.net.Uri;

import org.chromium.url.GURL;

import java.util.UUID;

public class DomDistillerUrlUtils {
    public static final String DISTILLER_SCHEME = "chrome-distiller";

    public static boolean isDistilledPage(java.lang.Object url) {
        String spec = url instanceof GURL ? ((GURL) url).getSpec() : url == null ? null : url.toString();
        return spec != null && spec.startsWith(DISTILLER_SCHEME + ":");
    }

    /** The page a distilled page was made from; null for any other URL. */
    public static java.lang.String getOriginalUrlFromDistillerUrl(java.lang.String url) {
        return isDistilledPage(url) ? Uri.parse(url).getQueryParameter("url") : null;
    }

    public static String getDistillerViewUrlFromUrl(String scheme, String url, String title) {
        return scheme + "://" + UUID.randomUUID() + "/?url=" + Uri.encode(url) + "&title=" + Uri.encode(title);
    }
}
