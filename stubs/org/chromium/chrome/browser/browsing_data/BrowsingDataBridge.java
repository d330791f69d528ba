// Stand-in for the Chromium engine's org.chromium.chrome.browser.browsing_data.BrowsingDataBridge: clears the
// chosen kinds of the profile's browsing data over a time period. The engine keeps its history in
// BrowsingHistoryBridge; it keeps no cookies or cache here, so those have nothing to remove.
package org.chromium.chrome.browser.browsing_data;

import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.history.BrowsingHistoryBridge;

public class BrowsingDataBridge {
    /** Kinds of browsing data (the engine's BrowsingDataType). */
    public static final int HISTORY = 0;
    public static final int CACHE = 1;
    public static final int COOKIES = 2;

    /** Time periods (the engine's TimePeriod): the last hour, day, week, four weeks, all time. */
    public static final int LAST_HOUR = 0;
    public static final int LAST_DAY = 1;
    public static final int LAST_WEEK = 2;
    public static final int FOUR_WEEKS = 3;
    public static final int ALL_TIME = 4;

    private static final long HOUR = 60L * 60 * 1000;

    /** Told on the UI thread once the data is cleared. */
    public interface OnClearBrowsingDataListener {
        void onBrowsingDataCleared();
    }

    private static final BrowsingDataBridge sInstance = new BrowsingDataBridge();

    public static BrowsingDataBridge getInstance() {
        return sInstance;
    }

    public void clearBrowsingData(OnClearBrowsingDataListener listener, int[] dataTypes, int timePeriod) {
        long[] spans = {HOUR, 24 * HOUR, 7 * 24 * HOUR, 28 * 24 * HOUR};
        long since = timePeriod >= ALL_TIME ? Long.MIN_VALUE : System.currentTimeMillis() - spans[timePeriod];
        for (int type : dataTypes) {
            if (type == HISTORY) BrowsingHistoryBridge.deleteVisitsSince(since);
        }
        ThreadUtils.postOnUiThread(listener::onBrowsingDataCleared);
    }
}
