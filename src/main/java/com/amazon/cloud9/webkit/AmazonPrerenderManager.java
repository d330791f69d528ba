package com.amazon.cloud9.webkit;

/**
 * <h1>Amazon Prerenderer Manager</h1>
 * This is used to manage prerendering in the application.<br/>
 * The client can add/remove prerenders, listen to progress, and swap completed prerenders into the view.<br/>
 * <br/>
 */
public abstract class AmazonPrerenderManager {

    /**
     * Adds a URL to be prerendered, this will create an {@link AmazonPrerenderHandle}, which can be used for handling
     * the concrete instance of this prerender.<br/>
     *
     * If provided a null or invalid URL, or one containing unsupported schemes, invalid prerender handle will be
     * returned, and {@link AmazonPrerenderStatus#INVALID_URL} or {@link AmazonPrerenderStatus#INVALID_CONFIG}
     * will be set on active PrerenderClient as well.
     *
     * @param view The webView the prerender is associated with
     * @param client AmazonPrerenderClient to handle prerender events
     * @param attributes AmazonPrerenderAttributes to define characteristics for the associated prerender
     * @param url The URL to be prerendered
     * @return AmazonPrenderHandle if added to provided view for prerendering, or a handle that is not prerendering otherwise
     * @throws IllegalArgumentException if a valid {@code url} has not been provided
     * @throws IllegalStateException if this operation is performed without prerendering being allowed/enabled
     */
    public abstract AmazonPrerenderHandle addPrerender(
            AmazonWebView view,
            AmazonPrerenderClient client,
            AmazonPrerenderAttributes attributes,
            String url) throws IllegalArgumentException, IllegalStateException;

    /**
     * Configure a default amount of seconds after which to cancel prerender, and swapped in prerender cache.
     *
     * If a valid value is not provided, then the cache will not be cleared and it will compete with other caches for
     * available resources.
     *
     * @param seconds Number of seconds before attempting to clear prerender and swapped in caches
     */
    public abstract void setDefaultPrerenderExpiry (int seconds);

    /**
     * <p>
     * Given a prerender handle, insert the prerendered web page into the specified view, replacing the URL that
     * is currently displayed.<br/>
     * </p>
     * 
     * @param prerenderId Handle of the prerender to be swapped in
     * @param view The webView that should display the prerendered content
     * @throws IllegalArgumentException if {@code prerenderId} is not valid for the current prerender view
     * @throws IllegalStateException if this operation is performed without prerendering being allowed/enabled
     * @return true if an attempt to swap in the prerender were successful
     */
    public abstract boolean swapInPrerender(
            AmazonWebView view,
            AmazonPrerenderHandle prerenderId) throws IllegalArgumentException, IllegalStateException;
}
