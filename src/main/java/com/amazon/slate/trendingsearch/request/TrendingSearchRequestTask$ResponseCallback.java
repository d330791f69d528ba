// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.trendingsearch.request;

public interface TrendingSearchRequestTask$ResponseCallback {
    void onResponseReceived(int a0, java.util.List a1);
}
