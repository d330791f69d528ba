/*
 * Watches a single tab that was still loading when it was selected, to decide when the toolbar
 * counts as finished. When load progress reaches exactly 1.0 on a start page, it calls the
 * delegate's `markToolbarAsFinished`. Progress below 1.0 resets the delegate's flag so that a
 * later completion can animate again. URL updates are first compared with the last URL seen, under
 * this observer's own lock. A new non-start-page URL stops any running omnibox animation and
 * reports whether one was stopped. A new start-page URL either finishes at once, if fully loaded,
 * or resets the flag to wait for progress.
 */
package com.amazon.slate.browser.toolbar;

import com.amazon.slate.metrics.MetricReporter;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

/**
 * A helper observer that is used to determine when this tab has finished loading. Used to kick
 * off the sliding text animation, if needed.
 */
public final class SlateLocationBarAnimationTabSwitchObserver$SlateLocationBarAnimationTabObserver
        extends EmptyTabObserver {
    public final SlateLocationBarAnimationDelegate mSlateLocationBarAnimationDelegate;
    public final MetricReporter mMetricReporter;
    public final SlateToolbarLayout mSlateToolbarLayout;
    /**
     * Starts as the tab's URL at attach time, so a first `onUrlUpdated` with that same URL is
     * ignored.
     */
    public String mLastUrlUpdated;
    /**
     * Guards only `mLastUrlUpdated`; the delegate's flags use the delegate's own lock.
     */
    public final Object mSyncObject = new Object();

    public SlateLocationBarAnimationTabSwitchObserver$SlateLocationBarAnimationTabObserver(
            SlateToolbarLayout slateToolbarLayout,
            SlateLocationBarAnimationDelegate slateLocationBarAnimationDelegate,
            String lastUrlUpdated,
            MetricReporter metricReporter) {
        mSlateToolbarLayout = slateToolbarLayout;
        mSlateLocationBarAnimationDelegate = slateLocationBarAnimationDelegate;
        mLastUrlUpdated = lastUrlUpdated;
        mMetricReporter = metricReporter;
    }

    @Override // org.chromium.chrome.browser.tab.TabObserver
    public final void onActivityAttachmentChanged(TabImpl tab, WindowAndroid windowAndroid) {}

    @Override // org.chromium.chrome.browser.tab.TabObserver
    public final void onLoadProgressChanged(TabImpl tab, float f) {
        SlateLocationBarAnimationDelegate slateLocationBarAnimationDelegate =
                this.mSlateLocationBarAnimationDelegate;
        // Only a full load of a start page counts as finished; a full load of any other page falls
        // through and changes nothing.
        if (f == 1.0f && SlateLocationBarAnimationTabSwitchObserver.isTabAStartPage(tab)) {
            SlateToolbarLayout slateToolbarLayout = this.mSlateToolbarLayout;
            if (slateToolbarLayout != null) {
                slateLocationBarAnimationDelegate.markToolbarAsFinished();
                return;
            }
            return;
        }
        // Any new progress below completion clears the finished flag so that
        // `markToolbarAsFinished` can fire again.
        if (f < 1.0f) {
            synchronized (slateLocationBarAnimationDelegate.mSyncObject) {
                slateLocationBarAnimationDelegate.mHasToolbarFinishedLoading = false;
            }
        }
    }

    @Override // org.chromium.chrome.browser.tab.TabObserver
    public final void onUrlUpdated(Tab tab) {
        boolean stopOmniboxAnimation;
        boolean equals;
        synchronized (this.mSyncObject) {
            GURL url = tab.getUrl();
            // A null URL is treated as the empty string, so two null URLs in a row count as
            // unchanged.
            String spec = url == null ? "" : url.getSpec();
            // The compare and the update happen under one lock, so two concurrent updates cannot
            // both see the same change.
            equals = spec.equals(this.mLastUrlUpdated);
            this.mLastUrlUpdated = spec;
        }
        if (equals) {
            return;
        }
        if (!SlateLocationBarAnimationTabSwitchObserver.isTabAStartPage(tab)) {
            // The result is true only when an animation was running and got stopped, and it is
            // reported as 1 or 0.
            stopOmniboxAnimation =
                    ((SlateToolbarTablet) this.mSlateToolbarLayout).stopOmniboxAnimation();
            this.mMetricReporter.emitMetric(
                    stopOmniboxAnimation ? 1 : 0, "Canceled.OnPageLoad");
        } else {
            // The load has already completed, so the toolbar is marked finished now rather than
            // waiting for a progress callback.
            if (tab.getProgress() == 1.0f) {
                this.mSlateLocationBarAnimationDelegate.markToolbarAsFinished();
                return;
            }
            SlateLocationBarAnimationDelegate slateLocationBarAnimationDelegate =
                    this.mSlateLocationBarAnimationDelegate;
            synchronized (slateLocationBarAnimationDelegate.mSyncObject) {
                slateLocationBarAnimationDelegate.mHasToolbarFinishedLoading = false;
            }
        }
    }
}
