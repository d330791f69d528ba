package com.amazon.cloud9.webkit;

/**
 * AmazonPrerenderClient is used to listen for events dispatched by a prerender or PrerenderHandle.
 * A client should only listen for one prerender or PrerenderHandle at a time.
 * Provided as class with empty implementations to allow for override of only applicable methods.
 */
public class AmazonPrerenderClient {

    /**
     * Called when the headers for a request made to create the prerender have been received.
     * @param prerenderHandle PrerenderHandle associated with this event.
     * @param urlRequest URL request object
     */
    public void onBeforeUrlRequest(AmazonPrerenderHandle prerenderHandle, AmazonUrlRequest urlRequest) {}

    /**
     * Called when a request made by the prerender client has completed.
     * @param prerenderHandle PrerenderHandle associated with this event.
     * @param urlRequest URL request object
     */
    public void onCompletedUrlRequest(AmazonPrerenderHandle prerenderHandle, AmazonUrlRequest urlRequest) {}

    /**
     * Called when the main HTML on this prerenderer has been loaded and parsed, and DOMContentLoaded will be fired
     */
    public void onPrerenderDomContentLoaded(AmazonPrerenderHandle prerenderHandle) {}

    /**
     * Called when a prerender has completed or aborted for any reason, before any subsequent actions are taken
     */
    public void onPrerenderStopLoading(AmazonPrerenderHandle prerenderHandle) {}

    /**
     * Called when a prerender can be swapped into a fresh webView, on the UI (view) thread
     * <p>
     * The clients (upstream application) may undergo processing, prior to be migrated to a web view
     */
    public void onBeforeSwap(AmazonPrerenderHandle prerenderHandle) {}

    /**
     * Called when navigation has completed and control has been transferred to the swapped in web view
     * @param webView swapped in webView
     * @param prerenderHandle The reference for the swapped in prerender
     */
    public void onSwappedIn(AmazonPrerenderHandle prerenderHandle, AmazonWebView webView) {}

    /**
     * Called when the prerender has been canceled without any errors.
     * If the webpage in the prerender denied being loaded inside a frame, this method will be called
     * @param prerenderHandle PrerenderHandle associated with this event.
     */
    public void onCancel(AmazonPrerenderHandle prerenderHandle) {}

    /**
     * Called when prerender begins loading a page.
     * @param prerenderHandle PrerenderHandle associated with this event.
     */
    public void onStart(AmazonPrerenderHandle prerenderHandle) {}

    /**
     * Called when a prerender has completed or aborted for any reason.
     * @param prerenderHandle PrerenderHandle associated with this event.
     * @param status The AmazonPrerenderStatus associated with this event.
     */
    public void onStop(AmazonPrerenderHandle prerenderHandle, AmazonPrerenderStatus status) {}

}
