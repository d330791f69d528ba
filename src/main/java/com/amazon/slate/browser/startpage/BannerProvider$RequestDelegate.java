package com.amazon.slate.browser.startpage;

/** Interface representing a request. */
public interface BannerProvider$RequestDelegate {
    /**
     * Releases what the request holds; the done and failed states hold nothing.
     */
    void destroy();

    /**
     * Delivers the result, or just the user-ready state, to the observer.
     */
    void fetchAndNotify(BannerProvider$Observer observer);
}
