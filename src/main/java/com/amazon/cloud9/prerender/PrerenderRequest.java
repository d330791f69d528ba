/*
 * Holds one prerender request: its web view, its already-decorated client, origin, URL, attributes
 * and creation timestamp. addPrerender hands the request to the manager and stores the returned
 * handle, so the handle stays null while the request is only waiting. cancel branches on that
 * handle. A running prerender is cancelled through the handle, and a finished one is left alone.
 * One that never started gets onCancel called on a rewrapped client chain with a placeholder
 * handle. Equality and hash use only the URL and origin, so two requests for the same URL from the
 * same origin are equal whatever their timestamps.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderAttributes;
import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.android.webkit.AmazonPrerenderManager;
import com.amazon.android.webkit.AmazonWebView;
import com.google.common.base.Objects;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a prerender action and carries the metadata that describes the prerender action.
 */
public class PrerenderRequest {
    private static final Logger LOG = LoggerFactory.getLogger(PrerenderRequest.class);


    private final AmazonWebView webView;
    private final AmazonPrerenderClient client;
    private final PrerenderClientDecoratorFactory prerenderClientDecoratorFactory;
    private final PrerenderOrigin origin;
    private final String url;
    private final AmazonPrerenderAttributes attributes;


    /**
     * Clock nanoseconds captured by the request factory; the priority comparator uses it to order
     * requests from the same origin.
     */
    private final long timestamp;

    /**
     * Null until addPrerender runs, which marks a request that has never reached the engine.
     */
    @CheckForNull
    private AmazonPrerenderHandle handle;


    /**
     * Passed to the cancelled-before-start decorator so that a waiting request can be descheduled
     * when it is cancelled.
     */
    private final Descheduler prerenderScheduler;

    public PrerenderRequest(AmazonWebView webView, AmazonPrerenderClient client,
                            PrerenderOrigin origin, String url, @CheckForNull AmazonPrerenderAttributes attributes, long timestamp, Descheduler prerenderScheduler, PrerenderClientDecoratorFactory prerenderClientDecoratorFactory) {
        this.webView = webView;
        this.client = client;
        this.origin = origin;
        this.url = url;
        this.attributes = attributes;
        this.timestamp = timestamp;
        this.prerenderScheduler = prerenderScheduler;
        this.prerenderClientDecoratorFactory = prerenderClientDecoratorFactory;
    }

    public String getUrl() {
        return url;
    }

    public PrerenderOrigin getOrigin() {
        return origin;
    }


    public long getTimestamp() {
        return timestamp;
    }

    @CheckForNull
    public AmazonPrerenderHandle getHandle() {
        return handle;
    }

    /**
     * Called by the scheduler when the request gets an active slot; if the manager throws, handle
     * keeps its previous value.
     */
    protected void addPrerender(AmazonPrerenderManager prerenderManager) {
        handle = prerenderManager.addPrerender(webView, client, attributes, url);
    }

    /**
     * Three cases: no handle means the request is still waiting; a handle that is prerendering
     * means it is running; any other handle means the request has completed, and nothing is done.
     */
    public void cancel() {
        if (handle != null) {
            if (handle.isPrerendering()) {
                LOG.debug("Cancelling an active prerender request for url={}, origin={}", url, origin);
                handle.cancelPrerender();
            } else {
                LOG.debug("Cannot cancel a completed prerender request for url={}, origin={}", url, origin);
            }
        } else {
            // The engine never saw this request, so there is no real handle; a placeholder handle
            // built from the URL and origin stands in, so the callback chain still receives
            // onCancel.
            LOG.debug("Cancelling a waiting prerender request for url={}, origin={}", url, origin);

            //Inform the decorated client chain that the request was cancelled
            prerenderClientDecoratorFactory.decorate(client).withCancelledBeforeStartingClient(this, prerenderScheduler).build().onCancel(new DummyPrerenderHandle(url, origin));
        }
    }

    /**
     * Leaves out the timestamp and handle, so a new request for the same URL and origin equals one
     * already held.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PrerenderRequest) {
            PrerenderRequest other = (PrerenderRequest) obj;
            return Objects.equal(url, other.url) && Objects.equal(origin, other.origin);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(url, origin);
    }

    @Override
    public String toString() {
        // Leaves out the timestamp and handle.
        return String.format("PrerenderRequest [webView=%s, client=%s, origin=%s, url=%s, attributes=%s]", webView, client, origin, url, attributes);
    }
}
