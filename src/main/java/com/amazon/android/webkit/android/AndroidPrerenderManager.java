package com.amazon.android.webkit.android;

import com.amazon.android.webkit.AmazonPrerenderAttributes;
import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.android.webkit.AmazonPrerenderManager;
import com.amazon.android.webkit.AmazonWebView;

/**
 * The platform's web views cannot load a page ahead in the background: each request gets a handle
 * that never prerenders, and swapping one in navigates the target web view to its URL directly.
 */
public class AndroidPrerenderManager extends AmazonPrerenderManager {

    @Override
    public void setDefaultPrerenderExpiry(int seconds) {
    }

    @Override
    public AmazonPrerenderHandle addPrerender(AmazonWebView context, AmazonPrerenderClient prerenderClient,
            AmazonPrerenderAttributes attributes, final String url) {
        return new AmazonPrerenderHandle() {
            @Override
            public void cancelPrerender() {
            }

            @Override
            public boolean isFinishedLoading() {
                return false;
            }

            @Override
            public String getOrigin() {
                return null;
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void setUserAgent(String userAgentString) {
            }

            @Override
            public boolean isPrerendering() {
                return false;
            }
        };
    }

    /**
     * @return false: nothing was prerendered, and the target navigates to the URL instead
     */
    @Override
    public boolean swapInPrerender(AmazonWebView targetWebView, AmazonPrerenderHandle phandle) {
        targetWebView.loadUrl(phandle.getUrl());
        return false;
    }
}
