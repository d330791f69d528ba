// Stand-in for the Chromium engine's org.chromium.chrome.browser.history.HistoryItem: one visited page of the
// browsing history (its URL, domain, title and the time of its latest visit), as the history backend reports it.
package org.chromium.chrome.browser.history;

import org.chromium.components.browser_ui.widget.DateDividedAdapter$TimedItem;
import org.chromium.url.GURL;

public class HistoryItem extends DateDividedAdapter$TimedItem {
    public GURL mUrl;
    public CharSequence mTitle;
    public long mMostRecentJavaTimestamp;
    public String mDomain;
    public String mAppId;
    public double[] mNativeTimestampList;

    public HistoryItem() {}

    public HistoryItem(GURL url, String domain, String title, long mostRecentJavaTimestamp) {
        mUrl = url;
        mDomain = domain;
        mTitle = title;
        mMostRecentJavaTimestamp = mostRecentJavaTimestamp;
        mNativeTimestampList = new double[] {mostRecentJavaTimestamp};
    }

    @Override
    public long getTimestamp() {
        return mMostRecentJavaTimestamp;
    }
}
