/*
 * Receives broadcasts asking the browser to delete a favorite bookmark or remove a most-visited
 * site. onReceive validates the intent and its action, reads the matching string extra and hands
 * the delete to the task runner. The delete targets a content provider URI with the extra as the
 * selection string, and a library card refresh follows only when exactly one row was deleted.
 * Malformed intents are reported through emitMetricOrDCheck. The collaborators sit in fields typed
 * by small interfaces, and the no-argument constructor fills them with the production
 * implementations.
 */
package com.amazon.slate.tablet.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.intent.LibraryCardUpdater;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.utils.DCheckWrapper;

import org.chromium.base.task.PostTask;
import org.chromium.chrome.browser.init.ChromeBrowserInitializer;

/**
 * BroadcastReceiver that handles requests to remove a favorite bookmark or to blacklist a most
 * visited site.
 */
public class BrowserDataRequestReceiver extends BroadcastReceiver {
    /** Creates the {@link LibraryCardUpdater} for a context. */
    public interface LibraryCardUpdaterFactory {
        LibraryCardUpdater create(Context context);
    }

    /** Runs a task with the given task traits. */
    public interface TaskRunner {
        void runOrPostTask(int taskTraits, Runnable task);
    }

    public final DCheckWrapper mDCheck;
    public final LibraryCardUpdaterFactory mLibraryCardUpdaterFactory;
    public final MetricReporter mMetricReporter;
    public final TaskRunner mTaskRunner;

    public BrowserDataRequestReceiver() {
        mDCheck = new DCheckWrapper();
        // Method references adapt the static LibraryCardUpdater.create and PostTask.runOrPostTask
        // to the two single-method interfaces.
        mLibraryCardUpdaterFactory = LibraryCardUpdater::create;
        mMetricReporter = MetricReporter.withPrefixes(BrowserDataRequestReceiver.class.getSimpleName());
        mTaskRunner = PostTask::runOrPostTask;
    }

    /**
     * Reports a bad-input case. Once full browser initialization is complete it emits a count of 1
     * under metricKey; before that it logs a DCheck exception named after the class and key, for
     * example BrowserDataRequestReceiver.NullIntent.
     */
    public final void emitMetricOrDCheck(String metricKey) {
        if (ChromeBrowserInitializer.sChromeBrowserInitializer.mFullBrowserInitializationComplete) {
            mMetricReporter.emitMetric(1, metricKey);
        } else {
            DCheck.logException(BrowserDataRequestReceiver.class.getSimpleName() + "." + metricKey);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            emitMetricOrDCheck("NullIntent");
            return;
        } else if (intent.getAction() == null) {
            emitMetricOrDCheck("NullIntentAction");
            return;
        } else if ("com.amazon.cloud9.action.REMOVE_FAVORITE_BOOKMARK".equals(
                intent.getAction())) {
            final String bookmarkId = intent.getStringExtra("EXTRA_BOOKMARK_ID");
            // Both null and empty ids stop here, so the delete never runs with an empty selection.
            if (TextUtils.isEmpty(bookmarkId)) {
                emitMetricOrDCheck("EmptyBookmarkId");
            } else {
                // The delete and the card refresh are handed to the task runner with traits 4 as a
                // single task, so the refresh only follows a finished delete.
                mTaskRunner.runOrPostTask(
                        4,
                        () -> {
                            // The bookmark id is passed as the selection argument of
                            // ContentResolver.delete. A count of exactly 1 refreshes the favorite
                            // bookmark card; 0 rows (no match) or more than one leaves the cards
                            // untouched.
                            if (context.getContentResolver().delete(
                                            Uri.parse("content://com.amazon.cloud9/favorite_bookmarks"),
                                            bookmarkId, null)
                                    == 1) {
                                mLibraryCardUpdaterFactory.create(context).updateCardsIfPossible(
                                        "com.amazon.cloud9.action.UPDATE_FAVORITE_BOOKMARK_CARD",
                                        "BroadcastPinnedSitesChange");
                            }
                        });
            }
        } else if ("com.amazon.cloud9.action.BLACKLIST_MOST_VISITED".equals(
                intent.getAction())) {
            final String blacklistUrl = intent.getStringExtra("EXTRA_BLACKLIST_URL");
            if (TextUtils.isEmpty(blacklistUrl)) {
                emitMetricOrDCheck("EmptyBlacklistUrl");
            } else {
                mTaskRunner.runOrPostTask(
                        4,
                        () -> {
                            // Same flow as the bookmark branch, with the URL as the selection
                            // against the most-visited table and a refresh of the most-visited
                            // card.
                            if (context.getContentResolver().delete(
                                            Uri.parse("content://com.amazon.cloud9/most_visited"),
                                            blacklistUrl, null)
                                    == 1) {
                                mLibraryCardUpdaterFactory.create(context).updateCardsIfPossible(
                                        "com.amazon.cloud9.action.UPDATE_MOST_VISITED_CARD",
                                        "BroadcastMostVisitedChange");
                            }
                        });
            }
        } else {
            // Any other non-null action is only reported; nothing is deleted.
            emitMetricOrDCheck("UnrecognizedIntentAction");
        }
    }
}
