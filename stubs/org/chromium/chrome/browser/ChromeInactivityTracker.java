// Stand-in for the Chromium engine's org.chromium.chrome.browser.ChromeInactivityTracker: remembers in the shared
// preferences when the browser last went to the background, so that the next start can tell how long it was away.
package org.chromium.chrome.browser;

import org.chromium.base.ContextUtils$Holder;

public class ChromeInactivityTracker {
    public final String mPrefName;

    public ChromeInactivityTracker(String prefName) {
        mPrefName = prefName;
    }

    /** The time (ms since the epoch) the browser last went to the background, or -1 if never. */
    public long getLastBackgroundedTimeMs() {
        return ContextUtils$Holder.sSharedPreferences.getLong(mPrefName, -1L);
    }

    public void setLastBackgroundedTimeInPrefs(long timeMs) {
        ContextUtils$Holder.sSharedPreferences.edit().putLong(mPrefName, timeMs).apply();
    }

    /** The browser goes to the background now. */
    public void onStopWithNative() {
        setLastBackgroundedTimeInPrefs(System.currentTimeMillis());
    }
}
