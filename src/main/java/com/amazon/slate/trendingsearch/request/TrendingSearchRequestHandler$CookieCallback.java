package com.amazon.slate.trendingsearch.request;

import org.chromium.base.Callback;

import java.util.concurrent.ArrayBlockingQueue;

/** Hands the trends cookie, read on the UI thread, to the request waiting on the queue. */
public final class TrendingSearchRequestHandler$CookieCallback implements Callback<String> {
    public final ArrayBlockingQueue mQueue;

    public TrendingSearchRequestHandler$CookieCallback(ArrayBlockingQueue queue) {
        mQueue = queue;
    }

    @Override
    public void onResult(String cookie) {
        mQueue.offer(cookie == null ? "" : cookie);
    }
}
