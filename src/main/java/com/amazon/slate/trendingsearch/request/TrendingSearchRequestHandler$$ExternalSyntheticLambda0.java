package com.amazon.slate.trendingsearch.request;

import org.chromium.base.Callback;

import java.util.concurrent.ArrayBlockingQueue;

/** Hands the trends cookie, read on the UI thread, to the request waiting on the queue. */
public final class TrendingSearchRequestHandler$$ExternalSyntheticLambda0 implements Callback<String> {
    public final ArrayBlockingQueue f$0;

    public TrendingSearchRequestHandler$$ExternalSyntheticLambda0(ArrayBlockingQueue queue) {
        f$0 = queue;
    }

    @Override
    public void onResult(String cookie) {
        f$0.offer(cookie == null ? "" : cookie);
    }
}
