/*
 * Placeholder handle that holds only a URL and an origin. It reports that it is not prerendering
 * and not finished loading, and its cancel and user-agent calls do nothing.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderHandle;

public class DummyPrerenderHandle implements AmazonPrerenderHandle {

    private final String url;
    private final PrerenderOrigin origin;

    public DummyPrerenderHandle(final String url, final PrerenderOrigin origin) {
        this.url = url;
        this.origin = origin;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getOrigin() {
        // Returns the enum constant's name; for example PrerenderOrigin.SLIPSTREAM gives
        // "SLIPSTREAM". A null origin makes this call throw NullPointerException.
        return origin.name();
    }

    @Override
    public boolean isPrerendering() {
        return false;
    }

    @Override
    public boolean isFinishedLoading() throws IllegalStateException {
        return false;
    }

    @Override
    public void cancelPrerender() throws IllegalStateException {

    }

    @Override
    public void setUserAgent(final String userAgent) {

    }
}
