/*
 * Resets the reloader that the observer holds by clearing its playing and closed-sessions flags.
 */
package com.amazon.slate.echo;

public final class BrokenDrmTabReloader$1$ResetStateTask implements Runnable {
    /**
     * Picks the switch case in run(). Every value, unknown ones included, ends in the same reset.
     */
    public final int mActionId;
    public final BrokenDrmTabReloader$1 mObserver;

    public BrokenDrmTabReloader$1$ResetStateTask(BrokenDrmTabReloader$1 observer, int actionId) {
        this.mActionId = actionId;
        this.mObserver = observer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int actionId = this.mActionId;
        // The reloader is read through the observer when the task runs, not when it is built.
        BrokenDrmTabReloader brokenDrmTabReloader = this.mObserver.mReloader;
        // Both actions clear both flags, so a reload needs both events to arrive after the latest
        // navigation.
        switch (actionId) {
            case 0:
                brokenDrmTabReloader.mHadClosedSessions = false;
                brokenDrmTabReloader.mIsPlaying = false;
                return;
            default:
                brokenDrmTabReloader.mHadClosedSessions = false;
                brokenDrmTabReloader.mIsPlaying = false;
                return;
        }
    }
}
