package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderAttributes;
import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonWebView;

/**
 * The prerender scheduler is responsible for queuing and executing {@link PrerenderRequest}s.
 * There are no guarantees as to when a request will be executed.
 * Once a request is scheduled it can be cancelled using the returned request instance.
 */
public interface Scheduler {

    /**
     * Schedule a prerender request.
     * <p>
     * There is no guarantee of when the prerender request will be executed.
     * Once the request is scheduled it can be cancelled using the returned prerender request.
     *
     * @param webView         The web view the prerender is made for.
     * @param callback        The client receiving the prerender callbacks.
     * @param prerenderOrigin The origin of the prerender request.
     * @param url             The url to prerender.
     * @param attributes      The attributes of the prerender request.
     * @return A prerender request.
     */
    public PrerenderRequest schedule(AmazonWebView webView,
            AmazonPrerenderClient callback, PrerenderOrigin prerenderOrigin, String url,
            AmazonPrerenderAttributes attributes);

}
