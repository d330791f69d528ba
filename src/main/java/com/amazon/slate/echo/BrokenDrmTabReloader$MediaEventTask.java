/*
 * Applies one media event to a BrokenDrmTabReloader's flags. Id 0 marks playback as started and id
 * 1 marks closed sessions, each followed by a reload check; any other id only clears the playing
 * flag, without a check.
 */
package com.amazon.slate.echo;

public final class BrokenDrmTabReloader$MediaEventTask implements Runnable {
    public final int mActionId;
    public final BrokenDrmTabReloader mReloader;

    public BrokenDrmTabReloader$MediaEventTask(BrokenDrmTabReloader brokenDrmTabReloader, int actionId) {
        this.mActionId = actionId;
        this.mReloader = brokenDrmTabReloader;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int actionId = this.mActionId;
        BrokenDrmTabReloader brokenDrmTabReloader = this.mReloader;
        // Each event sets its own flag before calling maybeReloadTab, so the reload fires on
        // whichever of the two arrives second, for example playing followed by closed sessions.
        switch (actionId) {
            case 0:
                brokenDrmTabReloader.mIsPlaying = true;
                brokenDrmTabReloader.maybeReloadTab();
                return;
            case 1:
                brokenDrmTabReloader.mHadClosedSessions = true;
                brokenDrmTabReloader.maybeReloadTab();
                return;
            default:
                brokenDrmTabReloader.mIsPlaying = false;
                return;
        }
    }
}
