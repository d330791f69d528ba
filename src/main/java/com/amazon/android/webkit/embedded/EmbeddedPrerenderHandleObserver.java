package com.amazon.android.webkit.embedded;

import com.amazon.android.chromium.content_extension.PrerenderHandle;
import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderStatus;
import com.amazon.android.webkit.AmazonUrlRequest;

import java.util.Map;

/**
 * Concrete implementation of the {@link PrerenderHandle.Observer} delegate class
 * which will receive callback events from Chromium's {@link PrerenderHandle} instances
 * and forward them to their corresponding {@link AmazonPrerenderClient} instances.
 */
public class EmbeddedPrerenderHandleObserver implements PrerenderHandle.Observer {

    /**
     * This stays null until setHandle is called. Any event forwarded before then passes a null
     * handle to the client.
     */
    private EmbeddedPrerenderHandle prerenderHandle;
    private AmazonPrerenderClient prerenderClient;

    /**
     * Package-private constructor.
     * @param client The {@link AmazonPrerenderClient} that will receive all of the
     *               Chromium Prerender handle events.
     */
    EmbeddedPrerenderHandleObserver(AmazonPrerenderClient client) {
        // A null client is allowed. Every event is then dropped, and onBeforeUrlRequest leaves
        // properties unwritten.
        this.prerenderClient = client;
    }

    /**
     * Sets the corresponding {@link EmbeddedPrerenderHandle} which is tracked by this object
     * and will be the source of all events forwarded to {@link #prerenderClient}.
     * @param handle The handle which is associated with this {@link PrerenderHandle.Observer}.
     */
    public void setHandle(EmbeddedPrerenderHandle handle) {
        prerenderHandle = handle;
    }

    /**
     * Callback that indicates that the tracked {@link PrerenderHandle} has started prerendering.
     */
    public void onPrerenderStart() {
        if (prerenderClient != null) {
            prerenderClient.onStart(prerenderHandle);
        }
    }

    /**
     * Callback that indicates that the tracked {@link PrerenderHandle} has stopped loading.
     */
    public void onPrerenderStopLoading() {
        if (prerenderClient != null) {
            prerenderClient.onPrerenderStopLoading(prerenderHandle);
        }
    }

    /**
     * Callback that indicates that the tracked {@link PrerenderHandle} has had its DOM content loaded.
     */
    public void onPrerenderDomContentLoaded() {
        if (prerenderClient != null) {
            prerenderClient.onPrerenderDomContentLoaded(prerenderHandle);
        }
    }

    /**
     * Callback that indicates that the tracked {@link PrerenderHandle} has stopped prerendering.
     * @param prerenderFinalStatus The final status code of the prerender, converted to an
     *                             {@link AmazonPrerenderStatus} for the client.
     */
    public void onPrerenderStop(int prerenderFinalStatus) {
        if (prerenderClient != null) {
            prerenderClient.onStop(prerenderHandle,
                    AmazonPrerenderStatus.fromStatusCode(prerenderFinalStatus));
        }
    }

    /**
     * Callback that indicates that {@link PrerenderHandle} is about to initiate a URL request.
     * @param urlString The URL of the request.
     * @param method The HTTP method of the request (e.g., "GET").
     * @param properties The map that receives the request properties set by the client.
     * @param headers The headers of the request.
     * @param isMainFrame Whether the request is for a main frame.
     */
    public void onBeforeUrlRequest(String urlString, String method,
                                   Map properties, Map headers, boolean isMainFrame) {
        if (prerenderClient != null) {
            // The client may change the request during its callback.
            AmazonUrlRequest request = new AmazonUrlRequest(urlString, method, headers, isMainFrame);
            prerenderClient.onBeforeUrlRequest(prerenderHandle, request);
            // This must run after the client callback, so the client's changes to user agent, ids,
            // proxy and extra headers are copied into the properties map.
            UrlRequestListenerAdapter.writeRequestProperties(
                    request.getUserAgent(),
                    request.getPageLoadId(),
                    request.getRequestId(),
                    request.getProxyInfo(),
                    request.getExtraHeaders(),
                    properties
            );
        }
    }

    /**
     * Callback that indicates that a URL request has been completed by the tracked {@link PrerenderHandle}.
     * @param urlString The URL of the request.
     * @param method The HTTP method of the request (e.g., "GET").
     * @param headers The headers of the request.
     * @param isMainFrame Whether the request is for a main frame.
     */
    @Override
    public void onCompletedUrlRequest(String urlString, String method, Map headers, boolean isMainFrame) {
        if (prerenderClient != null) {
            AmazonUrlRequest request = new AmazonUrlRequest(urlString, method, headers, isMainFrame);
            prerenderClient.onCompletedUrlRequest(prerenderHandle, request);
        }
    }

    /**
     * Callback that indicates that the tracked {@link PrerenderHandle} was swapped in. The client
     * receives the handle together with its originating web view.
     */
    @Override
    public void onSwappedIn() {
        if (prerenderClient != null) {
            // This dereferences the handle, so setHandle must have been called before a swap-in is
            // reported.
            prerenderClient.onSwappedIn(prerenderHandle, prerenderHandle.originatingWebView());
        }
    }
}
