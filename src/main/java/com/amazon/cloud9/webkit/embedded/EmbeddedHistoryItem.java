package com.amazon.cloud9.webkit.embedded;

import com.amazon.android.webkit.AmazonHistoryItem;

/**
 * Represents the historical data of a site visited by the browser. Includes data such as title,
 * visit count, etc.
 */
public class EmbeddedHistoryItem extends AmazonHistoryItem {
    /**
     * All fields are final and set once, so an item is a read-only snapshot of one history row as
     * delivered by a query callback.
     */
    private final String murl;
    private final String mTitle;
    private final int mVisitCount;
    private final long mVisitTime;

    /**
     * @param url       The URL of the website.
     * @param title     The title of the page.
     * @param visitCount    Number of times the user visited the site.
     * @param visitTime     Timestamp of when the user visited the site.
     */
    public EmbeddedHistoryItem(String url, String title,
            int visitCount, long visitTime) {
        murl = url;
        mTitle = title;
        mVisitCount = visitCount;
        mVisitTime = visitTime;
    }

    @Override
    public String getUrl() {
        return murl;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public int getVisitCount() {
        return mVisitCount;
    }

    @Override
    public long getVisitTime() {
        return mVisitTime;
    }
}
