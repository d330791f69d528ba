// Stand-in for the Chromium engine's org.chromium.chrome.browser.history.HistoryItem (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.history;

public class HistoryItem {
    public org.chromium.url.GURL mUrl;
    public java.lang.CharSequence mTitle;
    public long mMostRecentJavaTimestamp;
    public java.lang.Object mDomain;
    public java.lang.Object mAppId;
    public double[] mNativeTimestampList;
}
