package com.amazon.slate.cookies;

public class CookieBridge$$ExternalSyntheticLambda0 implements java.lang.Runnable {
    public CookieBridge$$ExternalSyntheticLambda0() {}
    public CookieBridge$$ExternalSyntheticLambda0(com.amazon.slate.cookies.CookieBridge a0, com.amazon.slate.trendingsearch.request.TrendingSearchRequestHandler$$ExternalSyntheticLambda0 a1) {}
    @Override
    public void run() {}
}
