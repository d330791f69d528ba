/*
 * Rewrites incoming voice and share intents into VIEW or SEARCH intents and records where they
 * lead. A SEND intent with text becomes a VIEW of that text as a URI, after emitting either a
 * destination-site metric or, for the awa host, an AWA action metric. A YouTube DIAL intent wakes
 * the screen and becomes a fullscreen VIEW of a YouTube TV URL. Everything else, including a SEND
 * without text, goes to normalizeIntentWithStrategy, which harvests query text and turns a web
 * search into a search intent.
 */
package com.amazon.slate.echo.browser;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;

import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.metrics.MetricReporter$NameBuilder;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.ContextUtils;
import org.chromium.base.IntentUtils;

/**
 * Transforms the voice intent.
 */
public final class EchoNormalizeStrategy {
    /**
     * Built once per instance and used for every metric this class emits.
     */
    public final MetricReporter mMetricReporter;

    public EchoNormalizeStrategy() {
        MetricReporter reporter = new MetricReporter();
        // The destination loop in normalizeIntent emits once per name builder, so with only this
        // default builder each share produces one destination metric.
        reporter.mMetricNameBuilders.add(MetricReporter.DEFAULT_METRIC_NAME_BUILDER);
        mMetricReporter = reporter;
    }

    /**
     * Normalizes the given Intent: shared links and DIAL YouTube launches become VIEW intents, and
     * web searches become SEARCH intents.
     * @param rawIntent an incoming intent which may be an EchoLink or a normal VIEW intent
     * @return the normalized intent
     */
    public final Intent normalizeIntent(Intent rawIntent) {
        if (rawIntent == null) {
            return null;
        }

        Intent finalIntent;
        if (Intent.ACTION_SEND.equals(rawIntent.getAction())) {
            // It's a share intent, maybe from us!
            String intentUri = rawIntent.getStringExtra(Intent.EXTRA_TEXT);
            if (intentUri != null) {
                Uri uri = Uri.parse(intentUri);

                // getHost returns null for text without a host; a null host matches no candidate
                // and falls back to site 1.
                if (!"awa".equals(uri.getHost())) {
                    String hostname = uri.getHost();
                    // Sites are numbered 1 to 13; 1 is the fallback for unknown hosts.
                    int site = 1;
                    // The first candidate whose host equals the URI's host wins, so a host listed
                    // under 8 stops at 8, and the host shared by 5 and 11 always stops at 5 before
                    // 11 is tried.
                    for (int candidate = 1; candidate <= 13; candidate++) {
                        String siteHost;
                        switch (candidate) {
                            case 1:
                            case 13:
                                siteHost = "";
                                break;
                            case 2:
                                siteHost = "m.youtube.com";
                                break;
                            case 3:
                                siteHost = "www.google.com";
                                break;
                            case 4:
                                siteHost = "www.bing.com";
                                break;
                            case 5:
                            case 11:
                                siteHost = "m.facebook.com";
                                break;
                            case 6:
                                siteHost = "mobile.twitter.com";
                                break;
                            case 7:
                                siteHost = "m.twitch.tv";
                                break;
                            case 8:
                                siteHost = "www.reddit.com";
                                break;
                            case 9:
                                siteHost = "www.pinterest.com";
                                break;
                            case 10:
                                siteHost = "www.tiktok.com";
                                break;
                            case 12:
                                siteHost = "www.instagram.com";
                                break;
                            default:
                                throw new NullPointerException();
                        }
                        if (siteHost.equals(hostname)) {
                            site = candidate;
                            break;
                        }
                    }
                    // Sites 5 and 11 are told apart by a leading "watch" path segment.
                    if (site == 5 || site == 11) {
                        // A path starting with watch/123 becomes 11; any other path, or none,
                        // becomes 5.
                        List<String> path = uri.getPathSegments();
                        if (path.size() > 0 && "watch".equals(path.get(0))) {
                            site = 11;
                        } else {
                            site = 5;
                        }
                    }
                    // Site 13 is reported like site 1; the metric uses zero-based values.
                    int metricValue = (site == 13 ? 1 : site) - 1;
                    ArrayList nameBuilders = mMetricReporter.mMetricNameBuilders;
                    // One enumerated metric per registered name builder, each name built from the
                    // same base.
                    for (int i = 0, size = nameBuilders.size(); i < size; i++) {
                        MetricReporter$NameBuilder builder =
                                (MetricReporter$NameBuilder) nameBuilders.get(i);
                        mMetricReporter.mEmitter.emitEnumeratedMetric(
                                metricValue, builder.build("Echo.VoiceIntent.Destination"));
                    }

                } else {
                    // For the awa host, the last path segment names the action and the provider
                    // query parameter separates implicit from explicit: search with no provider
                    // emits AWA.Search.Implicit, with provider=youtube
                    // AWA.Search.Explicit.Youtube, and with any other provider the NonYoutube
                    // variant.
                    String provider = uri.getQueryParameter("provider");
                    String awaAction = uri.getLastPathSegment();
                    // A URI with no path segments has a null last segment and emits no AWA metric,
                    // but still becomes a VIEW intent below.
                    if (awaAction != null) {
                        boolean nativeProvider = provider == null;
                        boolean isYoutube = "youtube".equals(provider);
                        String metricName;
                        if (awaAction.equals("search")) {
                            metricName =
                                    nativeProvider
                                            ? "AWA.Search.Implicit"
                                            : isYoutube
                                                    ? "AWA.Search.Explicit.Youtube"
                                                    : "AWA.Search.Explicit.NonYoutube";
                        } else if (awaAction.equals("play")) {
                            metricName =
                                    nativeProvider
                                            ? "AWA.Play.Implicit"
                                            : isYoutube
                                                    ? "AWA.Play.Explicit.Youtube"
                                                    : "AWA.Play.Explicit.NonYoutube";
                        } else {
                            // Unknown actions keep only the implicit or explicit split, without
                            // the youtube distinction.
                            metricName =
                                    nativeProvider ? "AWA.Unknown.Implicit" : "AWA.Unknown.Explicit";
                        }
                        mMetricReporter.emitMetric(1, metricName);
                    }
                }

                // Both metric paths end here; the new VIEW intent keeps the raw component but none
                // of the raw intent's extras.
                finalIntent = new Intent(Intent.ACTION_VIEW, uri);
                finalIntent.setComponent(rawIntent.getComponent());

            } else {
                // unset or invalid string; just proceed to normalize; there's probably no query
                finalIntent = normalizeIntentWithStrategy(rawIntent);
            }

        } else if ("com.amazon.cloud9.action.YouTube".equals(rawIntent.getAction())
                && IntentUtils.safeHasExtra(rawIntent, "com.amazon.extra.DIAL_PARAM")) {
            // Wake the screen briefly so the video can be shown.
            Context context = ContextUtils.sApplicationContext;
            ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(
                            PowerManager.ACQUIRE_CAUSES_WAKEUP
                                    | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                            context.getPackageName())
                    .acquire(500L);

            // Counted for every DIAL YouTube intent that reaches this branch.
            mMetricReporter.emitMetric(1, "Echo.DIAL.YouTube.IntentReceived");

            // The DIAL parameter string is appended after the question mark unchanged, so it
            // becomes the query of the TV URL.
            String url =
                    "https://www.youtube.com/tv?"
                            + IntentUtils.safeGetStringExtra(
                                    rawIntent, "com.amazon.extra.DIAL_PARAM");

            ComponentName rawComponent = rawIntent.getComponent();

            // The raw component is kept so the same target handles the view, and fullscreen is
            // requested.
            finalIntent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .setComponent(rawComponent)
                            .putExtra("fullscreen", true);
        } else {
            // It's not a share or DIAL intent; maybe it's an EchoLink, Sync link, or voice query.
            // Harvest everything from the extras.
            finalIntent = normalizeIntentWithStrategy(rawIntent);
        }
        return finalIntent;
    }

    /**
     * Harvests the query text and, for a web search, builds a search intent using that query.
     *
     * @param intent a raw Intent from the application
     * @return an Intent describing a new search, or the given intent
     */
    private Intent normalizeIntentWithStrategy(Intent intent) {
        // First try the real keys.
        String queryText = IntentUtils.safeGetStringExtra(intent, SearchManager.QUERY);
        // Each lookup runs only while the text is still null or empty, so the order QUERY,
        // USER_QUERY, data string, EXTRA_TEXT sets priority: an intent with QUERY cats and
        // EXTRA_TEXT dogs yields cats.
        if (TextUtils.isEmpty(queryText)) {
            queryText = IntentUtils.safeGetStringExtra(intent, SearchManager.USER_QUERY);
        }
        if (TextUtils.isEmpty(queryText)) {
            queryText = intent.getDataString();
        }
        // Finally, try some conventions from Echo
        if (TextUtils.isEmpty(queryText)) {
            queryText = IntentUtils.safeGetStringExtra(intent, Intent.EXTRA_TEXT);
        }

        queryText = TextUtils.isEmpty(queryText) ? "" : queryText;

        if (Intent.ACTION_WEB_SEARCH.equals(intent.getAction())) {
            // The search intent is built fresh, so the original's data, extras and component are
            // dropped; only the query is carried over.
            intent = new Intent(Intent.ACTION_SEARCH);
            // With no text at all, the search intent carries no QUERY extra.
            if (!TextUtils.isEmpty(queryText)) {
                intent.putExtra(SearchManager.QUERY, queryText);
            }
        }
        // Any action other than WEB_SEARCH returns the very intent passed in, unchanged.
        return intent;
    }
}
