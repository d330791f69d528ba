package com.amazon.slate.echo.bookmarks;

import com.amazon.slate.echo.SlateEchoActivity;
import com.amazon.slate.partnerbookmarks.DefaultBookmarkProvider;

import java.util.Iterator;
import java.util.List;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.url.GURL;

/** Reports metrics for the user's default bookmarks. */
public final class EchoBookmarkDefaultMetricHelper {
    /**
     * If the URL belongs to a default bookmark, we report this through a different histogram than
     * the rest of the bookmarks.
     * @param url The URL to check.
     * @param bucket The bucket we are reporting.
     */
    public static void reportIfDefault(GURL url, int bucket, SlateEchoActivity activity) {
        // A null URL, activity or provider list reports nothing.
        if (url == null || activity == null) return;
        List providers = activity.mDefaultBookmarkProviders;
        if (providers == null) return;

        Iterator iterator = providers.iterator();
        while (iterator.hasNext()) {
            DefaultBookmarkProvider provider = (DefaultBookmarkProvider) iterator.next();
            String urlToMatch = provider.getUrl();
            // This is a prefix match, so any page under a default bookmark's URL counts. The loop
            // stops at the first match, so one call records at most one sample.
            if (urlToMatch != null && url.mSpec.startsWith(urlToMatch)) {
                RecordHistogram.recordExactLinearHistogram(
                        bucket, 2, "Echo.BookmarkMenu.DefaultBookmarkToggle");
                break;
            }
        }
    }
}
