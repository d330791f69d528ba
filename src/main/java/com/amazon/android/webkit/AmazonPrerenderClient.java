package com.amazon.android.webkit;

/**
 * A client that allows for monitoring events on an AmazonPrerenderHandle.
 */
@SuppressWarnings("unused")
public class AmazonPrerenderClient {
    /**
     * Notify the host application that the AmazonPrerenderHandle has started to prerender.
     * @param phandle The AmazonPrerenderHandle sending the message
     */
    public void onStart(AmazonPrerenderHandle phandle) {}

    /**
     * Notify the host application that the AmazonPrerenderHandle has stopped prerendering.
     * @param phandle The AmazonPrerenderHandle sending the message
     * @param status The AmazonPrerenderStatus that the AmazonPrerenderHandle is stopping with.
     */
    public void onStop(AmazonPrerenderHandle phandle, AmazonPrerenderStatus status) {}

    /**
     * Notify the host application that the prerender contents were swapped into the AmazonWebView.
     * @param phandle The AmazonPrerenderHandle sending the message
     * @param webView The AmazonWebView that the prerenderer was swapped into.
     */
    public void onSwappedIn(AmazonPrerenderHandle phandle, AmazonWebView webView) {}

    /**
     * Notify the host application that the prerender has been cancelled.
     * @param phandle The AmazonPrerenderHandle sending the message
     */
    public void onCancel(AmazonPrerenderHandle phandle) {}

    /**
     * Notify the host application that the DOM content of the prerendered page has been loaded.
     * @param phandle The AmazonPrerenderHandle sending the message
     */
    public void onPrerenderDomContentLoaded(AmazonPrerenderHandle phandle) {}

    /**
     * Notifies the host application that the AmazonPrerenderHandle has completed loading the url being prerendered.
     * @param phandle The AmazonPrerenderHandle sending the message
     */
    public void onPrerenderStopLoading(AmazonPrerenderHandle phandle) {}

    /**
     * Called when a url request is about to be made for a url in the prerender's redirect chain, or for a subresource of a url in that redirect chain.
     * This callback will not be called for URL requests issued in-memory (i.e., data URLs).
     * onBeforeUrlRequest allows the {@link AmazonPrerenderClient} to modify the url request before it is initiated
     * by modifying the headers.
     *
     * @param prerenderHandle prerender handle that sent the request
     * @param urlRequest urlRequest that is about to be initiated
     */
    public void onBeforeUrlRequest(AmazonPrerenderHandle prerenderHandle, AmazonUrlRequest urlRequest) {}

    /**
     * Called when a url request is completing out that has been issued for a url in the prerender's redirect chain, or for a subresource of
     * a url in that redirect chain. This callback will not be called for URL requests issued in-memory (i.e., data URLs). This callback
     * is invoked before the resource is returned to any client, and includes some performance information.
     *
     * @param prerenderHandle prerender handle that sent the request
     * @param urlRequest urlRequest that has completed
     */
    public void onCompletedUrlRequest(AmazonPrerenderHandle prerenderHandle, AmazonUrlRequest urlRequest) {}
}
