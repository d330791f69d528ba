/*
 * Bridges Android animator callbacks to an optional AsyncKpiTimer, so that an animation that ends
 * or is cancelled is reported to it as one finished async task.
 */
package com.amazon.cloud9.metrics.kpi;

import android.animation.Animator;

import javax.annotation.CheckForNull;

public class KpiAnimatorListener implements Animator.AnimatorListener {

    @CheckForNull
    private final AsyncKpiTimer kpiTimer;

    /**
     * Reset on each start so a listener reused for another run reports that run's end.
     */
    private boolean cancelled;

    public KpiAnimatorListener(AsyncKpiTimer kpiTimer) {
        this.kpiTimer = kpiTimer;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
        if (kpiTimer != null) {
            kpiTimer.asyncKpiTaskStopped();
        }
    };

    @Override
    public void onAnimationRepeat(Animator animation) {
        // no-op
    };

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android follows a cancel with an end callback, so the cancelled flag stops the task from
        // being counted down twice.
        if (kpiTimer != null && !cancelled) {
            kpiTimer.asyncKpiTaskStopped();
        }
    };

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    };
}
