package com.torvolor.android.webkit;

import android.graphics.Bitmap;

/**
 * One entry of a WebView's back/forward list, known by the id the web runtime gives it.
 */
public class WebHistoryItem implements Cloneable {
    private final int mId;
    private String mUrl;
    private String mTitle;
    private Bitmap mFavicon;
    private byte[] mFlattenedData;

    WebHistoryItem(int id, String url, String title, Bitmap favicon, byte[] flattenedData) {
        mId = id;
        update(url, title, favicon, flattenedData);
    }

    void update(String url, String title, Bitmap favicon, byte[] flattenedData) {
        mUrl = url;
        mTitle = title;
        mFavicon = favicon;
        mFlattenedData = flattenedData;
    }

    public int getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    /** The runtime reports the URL it shows, which is also the one first asked for. */
    public String getOriginalUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public Bitmap getFavicon() {
        return mFavicon;
    }

    /** The entry in the form the runtime saves and restores it. */
    public byte[] getFlattenedData() {
        return mFlattenedData;
    }

    @Override
    protected WebHistoryItem clone() {
        return new WebHistoryItem(mId, mUrl, mTitle, mFavicon, mFlattenedData);
    }
}
