package com.amazon.android.webkit;

/**
 * Returned by AmazonPrerenderManager.addPrerender and passed back to swapInPrerender and to the
 * AmazonPrerenderClient callbacks. isPrerendering is documented as the inverse of
 * isFinishedLoading.
 */
@SuppressWarnings("unused")
public interface AmazonPrerenderHandle {
    /**
     * Cancel the prerender that is in progress.
     */
    void cancelPrerender() throws IllegalStateException;

    /**
     * Get the state of the prerender.
     * @return Returns true if the prerender has finished loading.
     */
    boolean isFinishedLoading() throws IllegalStateException;

    /**
     * Returns the origin of the prerender.
     * @return the origin used to prerender
     */
    String getOrigin();

    /**
     * Returns the url of the prerender.
     * The string can be empty if no "navigation" to a url has occurred.
     * @return the currently prerendered url
     */
     String getUrl();

    /**
     * Set a user agent to be used by the prerender.
     * @param userAgentString
     */
    void setUserAgent(String userAgentString);

    /**
     * Returns true if the prerender is not finished loading. Otherwise return false.
     * @return true if the prerender is not finished loading
     */
    boolean isPrerendering();
}
