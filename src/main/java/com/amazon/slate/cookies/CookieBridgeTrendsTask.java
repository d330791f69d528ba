/*
 * Runnable that bundles a CookieBridge and a trending-search cookie callback. When run, it passes
 * both, together with a fixed Bing trends endpoint, to N.MYPBa5jY. Both values are fixed at
 * construction, so each task always targets the same bridge and callback.
 */
package com.amazon.slate.cookies;

import J.N;

import com.amazon.slate.trendingsearch.request.TrendingSearchRequestHandler$CookieCallback;

/** Hands the trends URL and its callback to native code for the given cookie bridge. */
public final class CookieBridgeTrendsTask implements Runnable {
    public final CookieBridge cookieBridge;
    public final TrendingSearchRequestHandler$CookieCallback callback;

    public CookieBridgeTrendsTask(CookieBridge cookieBridge, TrendingSearchRequestHandler$CookieCallback callback) {
        this.cookieBridge = cookieBridge;
        this.callback = callback;
    }

    @Override
    public final void run() {
        CookieBridge cookieBridge = this.cookieBridge;
        // getClass() is called only for its side effect: a null bridge throws NullPointerException
        // here, before the N call is made.
        cookieBridge.getClass();
        N.MYPBa5jY(cookieBridge, "https://www.bing.com/api/v1/mediation/trends", this.callback);
    }
}
