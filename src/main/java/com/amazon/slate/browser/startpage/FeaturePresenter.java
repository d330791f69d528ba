/*
 * Base for start page features that tracks seen state and user-ready timing and reports them to a
 * MetricReporter and a single state observer. Subclasses call notifyInitStarted,
 * notifyContentReady or notifyUserReadyStateReached as they load, while notifySeen and
 * notifyUnseen flip the seen flag. The "Seen" count and the "UserReadyLatency" timing are each
 * emitted at most once per instance, guarded by mMetricsRecorded. destroy runs the subclass
 * cleanup and then detaches the observer, which receives onObservationEnded.
 */
package com.amazon.slate.browser.startpage;

import android.content.res.Configuration;
import android.view.View;

import com.amazon.slate.metrics.ElapsedTimeTracker;
import com.amazon.slate.metrics.MetricReporter;

import java.util.HashSet;

/**
 * Provides an interface for performing Start Page features.
 */

public abstract class FeaturePresenter {
    public final ElapsedTimeTracker mElapsedTimeTracker;
    public boolean mInitStarted;
    public final MetricReporter mMetricReporter;
    /**
     * Names of the one-shot metrics already emitted; adding a name here is what stops that metric
     * from repeating.
     */
    public final HashSet mMetricsRecorded = new HashSet();
    public final long mPresenterStateTimelineId;
    public FeaturePresenter$PresenterStateObserver mPresenterStateObserver;
    public boolean mSeen;

    public FeaturePresenter(MetricReporter metricReporter) {
        // A null reporter is replaced with a null-object reporter, so later emits need no null
        // checks.
        if (metricReporter == null) {
            metricReporter = MetricReporter.nullReporter();
        }
        MetricReporter reporter = metricReporter;
        this.mMetricReporter = reporter;
        this.mElapsedTimeTracker =
                ElapsedTimeTracker.withNsPrecision(reporter::emitTimedMetric);

        // The timeline starts at construction, so UserReadyLatency measures from creating the
        // presenter to its first user-ready call.
        this.mPresenterStateTimelineId = this.mElapsedTimeTracker.startTimelineAndGetId();
    }

    public final void destroy() {
        onDestroy();
        // Detaching after onDestroy means the observer gets onObservationEnded and is dropped, so
        // later notifications go nowhere.
        setPresenterStateObserver(null);
    }

    public final void emitMetricCount(String metricName) {
        this.mMetricReporter.emitMetric(1, metricName);
    }

    public void emitSeenMetric() {
        // Both conditions must hold; a presenter seen while not shown emits nothing now but can
        // emit later through notifySeen or notifyContentReady once isShown is true.
        if (this.mSeen && isShown()) {
            HashSet metricsRecorded = this.mMetricsRecorded;
            if (!metricsRecorded.contains("Seen")) {
                metricsRecorded.add("Seen");
                emitMetricCount("Seen");
            }
        }
    }

    public boolean isSeen() {
        return this.mSeen;
    }

    public abstract void onDestroy();

    public void onBrowserTabShown() {}

    public void onConfigurationChanged(Configuration configuration) {}

    public final void notifyContentReady() {
        emitSeenMetric();
        notifyUserReadyStateReached();
    }

    public final void notifyInitStarted() {
        // Only the first call notifies, even if a different observer is attached later.
        if (this.mInitStarted) {
            return;
        }
        this.mInitStarted = true;
        FeaturePresenter$PresenterStateObserver observer = this.mPresenterStateObserver;
        if (observer != null) {
            observer.onInitStarted(this);
        }
    }

    public void notifySeen() {
        this.mSeen = true;
        emitSeenMetric();
    }

    public void notifyUnseen() {
        // Clearing the flag does not reset the recorded Seen metric, so a second notifySeen emits
        // nothing new.
        this.mSeen = false;
    }

    public final void notifyUserReadyStateReached() {
        HashSet metricsRecorded = this.mMetricsRecorded;
        // Latency is recorded only on the first call, but the observer is notified on every call.
        if (!metricsRecorded.contains("UserReadyLatency")) {
            metricsRecorded.add("UserReadyLatency");
            ElapsedTimeTracker elapsedTimeTracker = this.mElapsedTimeTracker;
            long timelineId = this.mPresenterStateTimelineId;
            elapsedTimeTracker.recordElapsedTimeForEventInMs(timelineId, "UserReadyLatency");
        }
        FeaturePresenter$PresenterStateObserver observer = this.mPresenterStateObserver;
        if (observer != null) {
            observer.onUserReadyStateReached(this);
        }
    }

    public final void setPresenterStateObserver(FeaturePresenter$PresenterStateObserver
            observer) {
        // Setting the same observer again still fires onObservationEnded and then
        // onObservationStarted on it.
        FeaturePresenter$PresenterStateObserver previousObserver = this.mPresenterStateObserver;
        if (previousObserver != null) {
            previousObserver.onObservationEnded(this);
        }
        this.mPresenterStateObserver = observer;
        if (observer != null) {
            observer.onObservationStarted(this);
        }
    }

    public void updateState(String state) {}

    public abstract View getView();

    public abstract void init();

    public abstract boolean isShown();
}
