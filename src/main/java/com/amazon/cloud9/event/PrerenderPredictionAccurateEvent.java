/*
 * Reports that a prerender prediction matched, bundling the web view, the prerender origin,
 * optional navigation data, and the requested page load id and URL. post delivers the event to a
 * listener's handle method, and getListenerClass returns the Listener type it expects.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.BrowserNavigationData;
import com.amazon.cloud9.eventbus.EventListener;
import com.amazon.cloud9.prerender.PrerenderOrigin;
import com.google.common.base.Strings;

import javax.annotation.CheckForNull;

/**
 * An event which is dispatched when a prerender prediction is found to be accurate. Null page
 * load ids and urls are stored as empty strings.
 */
public class PrerenderPredictionAccurateEvent
        extends WebViewEvent<PrerenderPredictionAccurateEvent.Listener> {

    public interface Listener extends EventListener {
        void handle(PrerenderPredictionAccurateEvent event);
    }

    private final PrerenderOrigin prerenderOrigin;
    /**
     * May be null; unlike the two strings below, it gets no default value, so callers of
     * getBrowserNavigationData must check for null themselves.
     */
    private final BrowserNavigationData browserNavigationData;
    private final String requestedPageLoadId;
    private final String requestedUrl;

    public PrerenderPredictionAccurateEvent(AmazonWebView webView,
                                            PrerenderOrigin prerenderOrigin,
                                            @CheckForNull BrowserNavigationData
                                                    browserNavigationData,
                                            @CheckForNull String requestedPageLoadId,
                                            @CheckForNull String requestedUrl) {
        super(webView);
        this.prerenderOrigin = prerenderOrigin;
        this.browserNavigationData = browserNavigationData;
        // Guava's nullToEmpty lets getRequestedPageLoadId and getRequestedUrl be used without null
        // checks. An empty result cannot be told apart from an empty argument, and non-null values
        // pass through unchanged.
        this.requestedPageLoadId = Strings.nullToEmpty(requestedPageLoadId);
        this.requestedUrl = Strings.nullToEmpty(requestedUrl);
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public PrerenderOrigin getPrerenderOrigin() {
        return prerenderOrigin;
    }

    public BrowserNavigationData getBrowserNavigationData() {
        return browserNavigationData;
    }

    public String getRequestedPageLoadId() {
        return requestedPageLoadId;
    }

    public String getRequestedUrl() {
        return requestedUrl;
    }
}
