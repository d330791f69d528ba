package com.amazon.android.webkit.embedded;

import com.amazon.android.chromium.content_extension.PrerenderHandle;
import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.android.webkit.AmazonWebView;

/**
 * Concrete implementation of the {@link com.amazon.android.webkit.AmazonPrerenderHandle} class that
 * wraps the underlying Chromium {@link com.amazon.android.chromium.content_extension.PrerenderHandle}
 * object.
 */
public class EmbeddedPrerenderHandle implements AmazonPrerenderHandle {

    /**
     * None of these fields is reassigned after the constructor in this class.
     */
    private PrerenderHandle prerenderHandle;
    private AmazonWebView originatingWebView;
    private String url;
    private String prerenderOrigin;

    /**
     * Creates a new, initialized instance of the {@link EmbeddedPrerenderHandle} class.
     * @param handle The underlying Chromium {@link PrerenderHandle} object that contains Chromium-specific
     *               attributes and logic required to manage the prerendering lifecycle.
     * @param originatingWebView The {@link AmazonWebView} that owns this EmbeddedPreRenderHandle.
     * @param url The url currently being tracked by this handle.
     * @param origin The origin associated with that url.
     */
    public EmbeddedPrerenderHandle(PrerenderHandle handle, AmazonWebView originatingWebView,
                           String url, String origin)
            throws IllegalArgumentException {
        // Because of this check, every instance starts with a non-null native handle, web view,
        // url and origin.
        if (handle == null || originatingWebView == null || url == null || origin == null) {
            throw new IllegalArgumentException("Setup arguments for EmbeddedPrerenderHandle may not be null");
        }
        this.prerenderHandle = handle;
        this.originatingWebView = originatingWebView;
        this.url = url;
        this.prerenderOrigin = origin;
    }

    /**
     * Gets the underlying Chromium {@link PrerenderHandle} object which allows access to Chromium-
     * specific prerender handle functionality.
     * @return The underlying Chromium {@link PrerenderHandle} object.
     */
    PrerenderHandle getUnderlyingHandle() {
        // The value is only readable within the package. Callers outside it go through the
        // AmazonPrerenderHandle methods.
        return this.prerenderHandle;
    }

    /**
     * Gets the originating {@link AmazonWebView} associated with this prerender.
     * @return The originating {@link AmazonWebView} associated with this prerender.
     */
    public AmazonWebView originatingWebView() {
        return this.originatingWebView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUrl() {
        return url;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOrigin() {
        return prerenderOrigin;
    }

    /**
     * Determines whether a current prerender is active.
     * @return True if the prerender is active; false otherwise.
     */
    @Override
    public boolean isPrerendering() {
        // Without an underlying handle there is no active prerender.
        return  prerenderHandle == null ? false : getUnderlyingHandle().isPrerendering();
    }

    /**
     * Determines if a prerender has completed loading and is ready to be swapped in.
     * @return True if the prerender has finished loading and is ready to be swapped in;
     *         false otherwise.
     */
    @Override
    public boolean isFinishedLoading() throws IllegalStateException {
        // This and the methods below call the native handle directly, without the null check that
        // isPrerendering has.
        return getUnderlyingHandle().isFinishedLoading();
    }

    /**
     * Stops the current prerender and removes all associated resources.
     */
    @Override
    public void cancelPrerender() throws IllegalStateException {
        getUnderlyingHandle().cancelPrerender();
    }

    /**
     * Sets the user-agent header used for the prerender.
     * @param userAgentString The user-agent string to be sent as a header
     */
    @Override
    public void setUserAgent(String userAgentString) {
        getUnderlyingHandle().setUserAgent(userAgentString);
    }
}
