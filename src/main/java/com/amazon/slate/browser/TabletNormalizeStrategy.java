/*
 * Rewrites incoming intents before dispatch. For VIEW intents it emits an ingress metric built
 * from the source and destination extras, and sends the listed start-page URLs to SlateActivity
 * with trusted extras. For any intent it then picks a query string, and a WEB_SEARCH intent is
 * swapped for a fresh SEARCH intent that carries that query.
 */
package com.amazon.slate.browser;

import android.app.SearchManager;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.slate.metrics.MetricReporter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.chromium.base.ContextUtils;
import org.chromium.base.IntentUtils;

public final class TabletNormalizeStrategy extends NormalizeStrategy {
    /**
     * Destinations are matched after upper-casing in the default locale; a destination not in this
     * list is reported as UNKNOWN.
     */
    public static final List KNOWN_DEST =
            Arrays.asList(
                    "AMAZON",
                    "BOOKMARKS",
                    "HISTORY",
                    "MOSTVISITED",
                    "HOME_PAGE",
                    "READINGLIST",
                    "RECOMMENDATION",
                    "TRENDING",
                    "SITE",
                    "GOOD_NEWS_LANDING");
    /**
     * Only sources in this list produce a metric; all others skip it.
     */
    public static final List KNOWN_SRC =
            Arrays.asList(
                    "FC_FY_LN",
                    "FC_FY_WB3",
                    "FC_FY_GN",
                    "MOST_VISITED_CARD_ITEM",
                    "MY_FAVORITES_CARD_ITEM",
                    "PARENT_HEADER",
                    "PARENT_FOOTER",
                    "TOP_SITES_FOR_YOU_ITEM_T1",
                    "TOP_SITES_FOR_YOU_ITEM_T2",
                    "TOP_SITES_LIBRARY_ITEM");

    public TabletNormalizeStrategy(MetricReporter metricReporter) {
        super(metricReporter);
    }

    public final Intent normalizeIntent(Intent originalIntent) {
        Intent normalizedIntent = originalIntent;
        if (normalizedIntent == null) {
            return null;
        }
        // normalizedIntent is the caller's own object, so the class and extras set below also
        // change the original intent.
        if (Intent.ACTION_VIEW.equals(normalizedIntent.getAction())) {
            Locale locale = Locale.getDefault();
            // A missing extra becomes the empty string, which is not in KNOWN_SRC, so no metric is
            // emitted.
            String silkSrc =
                    normalizedIntent.hasExtra("silk_src")
                            ? normalizedIntent.getStringExtra("silk_src").toUpperCase(locale)
                            : "";
            String dest =
                    normalizedIntent.hasExtra("silk_dest")
                            ? normalizedIntent.getStringExtra("silk_dest").toUpperCase(locale)
                            : "";
            if (KNOWN_SRC.contains(silkSrc)) {
                if (!KNOWN_DEST.contains(dest)) {
                    dest = "UNKNOWN";
                }
                if (silkSrc != null && dest != null) {
                    // Example: silk_src "fc_fy_gn" with silk_dest "history" gives
                    // SilkIngress.FC_FY_GN.HISTORY, while a silk_dest of "foo" gives
                    // SilkIngress.FC_FY_GN.UNKNOWN.
                    final String metric = "SilkIngress." + silkSrc + "." + dest;
                    mMetricReporter.emitMetric(1, metric);
                }
            }
            if (SlateUrlConstants.isStartPageUrl(normalizedIntent.getDataString())) {
                String url;
                if ("silk".equals(normalizedIntent.getScheme())) {
                    url = normalizedIntent.getDataString();
                    url = url.replace("silk", "chrome");
                } else {
                    url = normalizedIntent.getDataString();
                }
                // Only these start-page sections and the bare start page are redirected; other
                // start-page URLs keep their original target.
                if (url != null
                        && (url.startsWith("chrome://start-page/#trending")
                                || url.startsWith("chrome://start-page/#amazon")
                                || url.startsWith("chrome://start-page/#bookmarks")
                                || url.startsWith("chrome://start-page/#history")
                                || url.startsWith("chrome://start-page/#readinglist")
                                || url.equals("chrome://start-page/"))) {
                    normalizedIntent.setClassName(
                            ContextUtils.getApplicationContext(), "com.amazon.slate.SlateActivity");
                    IntentUtils.addTrustedIntentExtras(normalizedIntent);
                }
            }
        }
        // The query comes from the first non-empty of these, in order: the query extra,
        // user_query, the data URI string, then EXTRA_TEXT.
        String query = IntentUtils.safeGetStringExtra(normalizedIntent, "query");
        if (TextUtils.isEmpty(query)) query = IntentUtils.safeGetStringExtra(normalizedIntent, "user_query");
        if (TextUtils.isEmpty(query)) query = normalizedIntent.getDataString();
        if (TextUtils.isEmpty(query)) {
            query = IntentUtils.safeGetStringExtra(normalizedIntent, Intent.EXTRA_TEXT);
        }
        if (Intent.ACTION_WEB_SEARCH.equals(normalizedIntent.getAction())) {
            // The new intent carries none of the original's data, extras or flags; only the query
            // is copied over, and only when it is non-empty.
            normalizedIntent = new Intent(Intent.ACTION_SEARCH);
            if (!TextUtils.isEmpty(query)) {
                normalizedIntent.putExtra(SearchManager.QUERY, query);
            }
        }
        return normalizedIntent;
    }
}
