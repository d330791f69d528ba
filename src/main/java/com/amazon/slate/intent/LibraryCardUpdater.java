/*
 * Turns most-visited and pinned-site change callbacks into explicit update broadcasts to one fixed
 * receiver, one action per card type. Each callback funnels into updateCardsIfPossible, which does
 * nothing unless the PabloIntegration experiment is in its On treatment. Both card types share a
 * single last-sent timestamp, so at most one broadcast of either kind goes out per five seconds. A
 * change that falls inside that window is dropped and never sent later. Each sent broadcast is
 * counted with a metric named for its card type.
 */
package com.amazon.slate.intent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.amazon.experiments.Experiments;
import com.amazon.slate.concurrency.SystemClock;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.mostvisited.MostVisitedProvider;
import com.amazon.slate.mostvisited.PinnedSitesProvider;
import com.amazon.slate.mostvisited.PinnedSitesProvider$OnPinnedChangedObserver;

/**
 * Manages updates to the Library Card. Pings Library Card when either the most visited websites
 * or the pinned sites change, provided the integration experiment is enabled.
 */
public final class LibraryCardUpdater
        implements MostVisitedProvider.Observer, PinnedSitesProvider$OnPinnedChangedObserver {
    /**
     * Package and receiver class name together form an explicit component, so the broadcast is
     * addressed only to that receiver.
     */
    private static final String LIBRARY_CARD_COMPONENT_NAME =
            "com.amazon.cloud9.contentservice";
    private static final String LIBRARY_CARD_UPDATER_CLASS_NAME =
            "com.amazon.cloud9.contentservice.UpdateLibraryCardsBroadcastReceiver";
    private static final String LIBRARY_CARD_UPDATE_FAVORITE_BOOKMARK_CARD_ACTION =
            "com.amazon.cloud9.action.UPDATE_FAVORITE_BOOKMARK_CARD";
    private static final String LIBRARY_CARD_UPDATE_MOST_VISITED_CARD_ACTION =
            "com.amazon.cloud9.action.UPDATE_MOST_VISITED_CARD";
    /**
     * Extra key whose value is the elapsedRealtime of the send, not wall-clock time.
     */
    private static final String LIBRARY_CARD_REQUEST_UPDATE_TIME =  "RequestUpdateTime";
    /**
     * Passed to sendBroadcast, so only a receiver holding this permission gets the intent.
     */
    private static final String LIBRARY_CARD_UPDATE_PERMISSION =
            "com.amazon.cloud9.permissions.UPDATE_LIBRARY_CARD";

    /** Minimum interval between two update broadcasts. */
    private static final long PUNCTUATION_INTERVAL_MS = 5000;
    private static final String EMIT_METRIC_TO_UPDATE_FAVORITE_BOOKMARK_CARD =
            "BroadcastPinnedSitesChange";
    private static final String EMIT_METRIC_TO_UPDATE_MOST_VISITED_CARD =
            "BroadcastMostVisitedChange";
    public final Context mContext;
    public final MetricReporter mMetricReporter;
    public final SystemClock mSystemClock;
    /**
     * Elapsed-realtime milliseconds of the last sent broadcast; starts at 0 and is shared by both
     * actions.
     */
    public long mLastUpdateTimeMs;

    /**
     * Creates and wires up a new instance of {@link LibraryCardUpdater}.
     */
    public static LibraryCardUpdater create(Context context) {
        return new LibraryCardUpdater(
                context, MetricReporter.withPrefixes(LibraryCardUpdater.class.getSimpleName()));
    }

    public LibraryCardUpdater(Context context, MetricReporter metricReporter) {
        // Holding the application context keeps a shorter-lived caller context from being
        // retained.
        mContext = context.getApplicationContext();
        mMetricReporter = metricReporter;
        mSystemClock = SystemClock.INSTANCE;
    }

    /**
     * Removals and emptiness changes trigger no card update; only onMostVisitedChanged does.
     */
    @Override
    public void onMostVisitedItemRemoved() {}

    @Override
    public void onMostVisitedEmptinessChanged(boolean isEmpty) {}

    @Override
    public void onMostVisitedChanged() {
        updateCardsIfPossible(
                LIBRARY_CARD_UPDATE_MOST_VISITED_CARD_ACTION, EMIT_METRIC_TO_UPDATE_MOST_VISITED_CARD);
    }

    @Override
    public void onPinnedChanged() {
        updateCardsIfPossible(LIBRARY_CARD_UPDATE_FAVORITE_BOOKMARK_CARD_ACTION,
                EMIT_METRIC_TO_UPDATE_FAVORITE_BOOKMARK_CARD);
    }

    public void updateCardsIfPossible(String updateIntent, String emitMetric) {
        // Outside the treatment it returns before the throttle check, so mLastUpdateTimeMs stays
        // unchanged.
        if (!Experiments.isTreatment("PabloIntegration", "On")) return;
        long now = android.os.SystemClock.elapsedRealtime();
        // With the last send at 10000, a call at 14000 is skipped and one at 15000 is sent.
        if (now >= mLastUpdateTimeMs + PUNCTUATION_INTERVAL_MS) {
            // Set before building the intent so the extra carries this same send time.
            mLastUpdateTimeMs = now;
            Intent intent = new Intent();
            intent.setAction(updateIntent);
            intent.putExtra(LIBRARY_CARD_REQUEST_UPDATE_TIME, mLastUpdateTimeMs);
            intent.setComponent(
                    new ComponentName(LIBRARY_CARD_COMPONENT_NAME, LIBRARY_CARD_UPDATER_CLASS_NAME));
            mContext.sendBroadcast(intent, LIBRARY_CARD_UPDATE_PERMISSION);
            // The count of 1 is emitted only after a broadcast was actually sent.
            mMetricReporter.emitMetric(1,emitMetric);
        }
    }
}
