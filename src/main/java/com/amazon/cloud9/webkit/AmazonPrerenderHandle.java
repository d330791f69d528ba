package com.amazon.cloud9.webkit;

/**
 *  AmazonPrerenderHandle is returned upon calling {@link AmazonPrerenderManager#addPrerender}, and can be used
 *  to control the state of the prerender, such as canceling, for example.
 */
public interface AmazonPrerenderHandle {

    /**
     * Returns true if the associated prerender is enabled and still attempting to load a page, without error, into the
     * PrerenderWebView for later use.
     *
     * @return True if prerenderer is attempting to load, or has loaded a page without error. False otherwise
     */
    public boolean isPrerendering();

    /**
     * Returns true if the prerender has finished loading all of its subframes.
     *
     * @return boolean True if the prerender has finished loading all of its subframes, and false otherwise.
     */
    public boolean isFinishedLoading() throws IllegalStateException;

    /**
     * Returns the URL associated with this prerender. This will be different than the one passed to
     * {@link AmazonPrerenderManager#addPrerender} due to canonicalization.
     * You should use this URL when displaying prerender information.
     *
     * @return The URL associated with this prerender (canonicalized).
     */
    public String getUrl();

    /**
     * Returns the origin associated with this prerender.
     *
     * @return The origin associated with this prerender.
     */
    public String getOrigin();

    /**
     * Cancels the prerendering.  This is useful to terminate prerenders that are expired or no longer needed.
     * It is a no-op if this prerender is not running.
     */
    public void cancelPrerender() throws IllegalStateException;

    /**
     * Set the UserAgent for this prerender.
     *
     * @param userAgent The user agent to be associated with this prerender.
     */
    public void setUserAgent(String userAgent);
}
