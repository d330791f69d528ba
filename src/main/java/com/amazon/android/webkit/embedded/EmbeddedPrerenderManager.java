package com.amazon.android.webkit.embedded;

import com.amazon.android.chromium.content_extension.PrerenderHandle;
import com.amazon.android.chromium.content_extension.PrerenderManager;
import com.amazon.android.webkit.AmazonPrerenderAttributes;
import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.android.webkit.AmazonPrerenderManager;
import com.amazon.android.webkit.AmazonWebView;

/**
 * Concrete implementation of the {@link AmazonPrerenderManager} class that wraps the underlying
 * Chromium {@link PrerenderManager}.
 */
public class EmbeddedPrerenderManager extends AmazonPrerenderManager {

    /**
     * Each manager instance owns its own native PrerenderManager.
     */
    private final PrerenderManager manager;

    EmbeddedPrerenderManager() {
        this.manager = new PrerenderManager();
    }

    /**
     * Initializes required resources for prerenders.
     */
    void initialize() {
        // This only forwards to the native manager.
        this.manager.initialize();
    }

    /**
     * Adds a prerender to the registry and sets up all associated data structures and listeners
     * necessary to track the prerender resources.
     * @param amazonWebView The originating {@link AmazonWebView} to host this prerender.
     * @param prerenderClient The {@link AmazonPrerenderClient} that will receive callback events from the
     *                        prerender lifecycle.
     * @param amazonAttributes An {@link AmazonPrerenderAttributes} containing optional properties used to
     *                         configure the prerender; may be null.
     * @param url The URL to prerender.
     * @return An {@link AmazonPrerenderHandle} tracking the prerender.
     * @throws IllegalArgumentException if the amazonWebView or url parameters are null.
     */
    @Override
    public AmazonPrerenderHandle addPrerender(AmazonWebView amazonWebView,
                                              AmazonPrerenderClient prerenderClient,
                                              AmazonPrerenderAttributes amazonAttributes,
                                              String url)
            throws IllegalArgumentException, IllegalStateException {
        // The same message is used when url is the null argument.
        if (amazonWebView == null || url == null) {
            throw new IllegalArgumentException("addPrerender's AmazonWebView parameter cannot be null");
        }
        // If amazonAttributes is null, every field keeps the PrerenderAttributes default.
        PrerenderManager.PrerenderAttributes attributes = new PrerenderManager.PrerenderAttributes();
        if (amazonAttributes != null) {
            // A null transition type leaves the default pageTransitionType unchanged.
            if (amazonAttributes.getPageTransitionType() != null) {
                attributes.pageTransitionType = amazonAttributes.getPageTransitionType().getTransitionId();
            }
            attributes.maintainZoomAndScroll = amazonAttributes.getMaintainZoomAndScroll();
            attributes.scrubIntermediateHistory = amazonAttributes.getScrubIntermediateHistory();
            attributes.prerenderOrigin = amazonAttributes.getPrerenderOrigin();
            attributes.referer = amazonAttributes.getReferer();
            attributes.extraHeaders = amazonAttributes.getExtraHeaders();
        }
        // The handle requires a prerender origin; check it before the native prerender is added.
        if (attributes.prerenderOrigin == null) {
            throw new IllegalArgumentException("addPrerender requires a prerender origin");
        }

        EmbeddedPrerenderHandleObserver observer = new EmbeddedPrerenderHandleObserver(prerenderClient);
        // The web view's delegate must be an EmbeddedWebViewDelegate; any other type fails the
        // cast with ClassCastException.
        PrerenderHandle result = this.manager.addPrerender(
                ((EmbeddedWebViewDelegate) amazonWebView.getWebViewDelegate()).getContentView(),
                observer,
                attributes,
                url
        );
        // The handle constructor throws IllegalArgumentException if the native result or
        // prerenderOrigin is null. prerenderOrigin has already been checked above.
        EmbeddedPrerenderHandle embedderHandle = new EmbeddedPrerenderHandle(result, amazonWebView, url, attributes.prerenderOrigin);

        // Attach the handle so the observer can pass it on to the client.
        observer.setHandle(embedderHandle);

        // Report the start now that the handle is attached.
        observer.onPrerenderStart();

        // The observer has its handle attached before onPrerenderStart, so the client's onStart
        // receives this handle.
        return embedderHandle;
    }

    /**
     * Sets the default prerender expiry (in seconds).
     * @param expiryOffsetSeconds The expiry of a prerender in seconds.
     */
    @Override
    public void setDefaultPrerenderExpiry(int expiryOffsetSeconds) {
        // The value is passed through unchanged; seconds are not converted.
        this.manager.setDefaultPrerenderExpiry(expiryOffsetSeconds);
    }

    /**
     * Swaps in a prerender on a given webView target.
     * This method calls Chromium to swap prerendered content from the target prerender into the
     * content view associated with the given WebView.
     * @param amazonWebView The target AmazonWebView for the swapped in contents.
     * @param prerenderHandle The prerender handle to swap in.
     * @return The result of the underlying swap.
     * @throws IllegalArgumentException if the webView parameter is null.
     */
    @Override
    public boolean swapInPrerender(AmazonWebView amazonWebView, AmazonPrerenderHandle prerenderHandle)
            throws IllegalArgumentException, IllegalStateException {
        if (amazonWebView == null) {
            throw new IllegalArgumentException("Can not swap a prerender into a null webview");
        }
        // prerenderHandle must be an EmbeddedPrerenderHandle, such as one from addPrerender. Any
        // other type fails the cast, and null throws NullPointerException.
        PrerenderHandle handle = ((EmbeddedPrerenderHandle) prerenderHandle).getUnderlyingHandle();
        return this.manager.swapInPrerender(
                ((EmbeddedWebViewDelegate) amazonWebView.getWebViewDelegate()).getContentView(),
                handle
        );
    }
}
