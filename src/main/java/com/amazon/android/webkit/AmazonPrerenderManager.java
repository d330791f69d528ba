package com.amazon.android.webkit;

/**
 * AmazonPrerenderManager provides APIs for prerendering a web page. It allows for
 * the creation of a prerender that is capable of being quickly swapped into an
 * AmazonWebView when the user navigates to a url that has been prerendered. This is
 * used to increase the speed at which the url is loaded by pre-fetching some
 * of the redirect chain and, possibly, by running some of the javascript.
 */
@SuppressWarnings("unused")
public abstract class AmazonPrerenderManager {

    /**
     * Set the prerender expiry time in seconds.
     * This is the amount of time a prerender can survive without being swapped in.
     */
    public abstract void setDefaultPrerenderExpiry(final int seconds);

    /**
     * Add a url to be prerendered. Host applications may provide an optional
     * listener to monitor a prerender.
     * This method should be called on the UI thread.
     *
     * @param context         AmazonWebView associated with the prerender
     * @param prerenderClient Listener to monitor prerendering
     * @param attributes      Parameters for this prerender request
     * @param url             url to prerender.
     * @return An AmazonPrerenderHandle that represents the prerender being loaded.
     */
    public abstract AmazonPrerenderHandle addPrerender(AmazonWebView context, AmazonPrerenderClient prerenderClient,
                                                       AmazonPrerenderAttributes attributes, String url)
            throws IllegalArgumentException, IllegalStateException;

    /**
     * Swap in a prerender specified by url. If the specified url is not in the host
     * application's list of prerenders or if the prerender failed and retry failed too,
     * a non-prerender navigation directly to the url will be done.
     * This method should be called on the UI thread.
     *
     * @param targetWebView The AmazonWebView to show the prerendered page.
     * @param phandle The AmazonPrerenderHandle that we are trying to swap in
     * @return true if swap-in succeeded and false if swap-in failed and retry succeeded.
     */
    public abstract boolean swapInPrerender(AmazonWebView targetWebView, AmazonPrerenderHandle phandle)
            throws IllegalArgumentException, IllegalStateException;

}
