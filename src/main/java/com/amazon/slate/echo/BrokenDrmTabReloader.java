/*
 * Reloads the watched tab once closed sessions and active playback have both been reported for a
 * page whose host contains the hard-coded domain. Each check is recorded as a boolean histogram
 * sample.
 */
package com.amazon.slate.echo;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.url.GURL;

public final class BrokenDrmTabReloader {
    public boolean mHadClosedSessions;
    public boolean mIsPlaying;
    public TabImpl mTab;
    public final BrokenDrmTabReloader$1 mTabObserver = new BrokenDrmTabReloader$1(this);

    /**
     * Records true and clears both flags only when it reloads. Every other outcome records false
     * and leaves the flags as they are, so a later event can still trigger the reload. Each call
     * records exactly one sample.
     */
    public final void maybeReloadTab() {
        boolean reloaded = false;
        if (this.mHadClosedSessions) {
            Tab tab = this.mTab;
            if (tab != null) {
                GURL url = tab.getUrl();
                if (url != null && url.getHost().contains("hulu.com") && this.mIsPlaying) {
                    TabImpl tabImpl = this.mTab;
                    if (tabImpl != null) {
                        tabImpl.reload();
                        reloaded = true;
                    }
                    RecordHistogram.recordBooleanHistogram(
                            "Echo.BrokenDrmTabReloader.ReloadTriggered", reloaded);
                    this.mHadClosedSessions = false;
                    this.mIsPlaying = false;
                    return;
                }
            }
        }
        RecordHistogram.recordBooleanHistogram(
                "Echo.BrokenDrmTabReloader.ReloadTriggered", false);
    }
}
