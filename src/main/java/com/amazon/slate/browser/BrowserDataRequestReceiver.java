/*
 * Handles broadcasts that ask the browser to remove a favorite bookmark or to blacklist a
 * most-visited URL, deleting through the app's content provider. A null intent, a missing action,
 * an empty extra or an unknown action each emits a count metric and returns without deleting
 * anything.
 */
package com.amazon.slate.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.slate.metrics.MetricReporter;

public class BrowserDataRequestReceiver extends BroadcastReceiver {

    public final MetricReporter mMetricReporter;

    public BrowserDataRequestReceiver() {
        super();
        // Metrics from this receiver are grouped under its own name prefix.
        mMetricReporter = MetricReporter.withPrefixes("BrowserDataRequestReceiver");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            mMetricReporter.emitMetric("NullIntent", 1);
            return;
        }

        if (intent.getAction() == null) {
            mMetricReporter.emitMetric("NullIntentAction", 1);
            return;
        }

        if ("com.amazon.cloud9.action.REMOVE_FAVORITE_BOOKMARK".equals(intent.getAction())) {
            String id = intent.getStringExtra("EXTRA_BOOKMARK_ID");
            if (TextUtils.isEmpty(id)) {
                mMetricReporter.emitMetric("EmptyBookmarkId", 1);
                return;
            }

            // The bookmark id goes in as the delete selection; how it matches rows is up to the
            // provider.
            context.getContentResolver().delete(SilkBrowserProvider.getFavoriteBookmarksContentUri(), id, null);

        } else if ("com.amazon.cloud9.action.BLACKLIST_MOST_VISITED".equals(intent.getAction())) {
            String url = intent.getStringExtra("EXTRA_BLACKLIST_URL");
            if (TextUtils.isEmpty(url)) {
                mMetricReporter.emitMetric("EmptyBlacklistUrl", 1);
                return;
            }

            // As above, the URL itself is the selection passed to the most-visited delete.
            context.getContentResolver().delete(SilkBrowserProvider.getMostVisitedContentUri(), url, null);

        } else {
            mMetricReporter.emitMetric("UnrecognizedIntentAction", 1);
        }
    }
}
