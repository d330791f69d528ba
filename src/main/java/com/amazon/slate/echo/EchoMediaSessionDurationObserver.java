/*
 * Sums a media session's playing time across pauses. Once the session stops being controllable, it
 * records the total under a histogram chosen by the domain captured from the tab observer at the
 * last resume, then resets.
 */
package com.amazon.slate.echo;

import amazon.fluid.widget.AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility;

import android.os.SystemClock;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.content_public.browser.MediaSession;
import org.chromium.content_public.browser.MediaSessionObserver;

public final class EchoMediaSessionDurationObserver extends MediaSessionObserver {
    public int mMetricDomain;
    /**
     * Must be set before any resume is reported, since a resume reads its current domain.
     */
    public EchoMediaTabObserver mObserver;
    public long mSessionStartTimeMs;
    public long mSessionTotalDurationMs;
    public boolean mWasPaused;

    public EchoMediaSessionDurationObserver(MediaSession mediaSession) {
        super(mediaSession);
    }

    @Override // org.chromium.content_public.browser.MediaSessionObserver
    public final void mediaSessionStateChanged(boolean isControllable, boolean isSuspended) {
        if (this.mWasPaused && !isSuspended) {
            this.mSessionStartTimeMs = SystemClock.uptimeMillis();
            this.mWasPaused = false;
            this.mMetricDomain = this.mObserver.mCurrentMetricDomain;
        } else if ((!isControllable || isSuspended) && this.mSessionStartTimeMs >= 0) {
            this.mSessionTotalDurationMs += SystemClock.uptimeMillis() - this.mSessionStartTimeMs;
            this.mSessionStartTimeMs = -1L;
            this.mWasPaused = true;
        }
        // A controllable session keeps its running total, and a total of zero records nothing.
        if (isControllable || this.mSessionTotalDurationMs <= 0) {
            return;
        }
        int ordinal = AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(this.mMetricDomain);
        String histogramName = ordinal != 1
                ? ordinal != 2 ? "Echo.NoDomain.Media.Session.ActiveTime" : "Echo.TikTok.Media.Session.ActiveTime"
                : "Echo.YouTube.Media.Session.ActiveTime";
        RecordHistogram.recordLongTimesHistogram(this.mSessionTotalDurationMs, histogramName);
        this.mSessionTotalDurationMs = 0L;
        this.mMetricDomain = 1;
    }
}
