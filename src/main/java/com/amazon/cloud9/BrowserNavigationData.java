/*
 * Holds how a navigation was requested: its request type, the source tab id and URL, the source
 * page-load id, and a prerender origin, all fixed at construction.
 */
package com.amazon.cloud9;

import com.amazon.cloud9.prerender.PrerenderOrigin;

public class BrowserNavigationData {
    private final NavigationRequestType requestType;
    private final long sourceTabId;
    private final String sourceUrl;
    private final String sourcePageLoadId;
    private final PrerenderOrigin prerenderOrigin;

    /**
     * Shorter form for callers with no prerender origin; it sets the origin to
     * PrerenderOrigin.NONE.
     */
    public BrowserNavigationData(NavigationRequestType requestType, long sourceTabId, String sourceUrl, String sourcePageLoadId) {
        this.requestType = requestType;
        this.sourceTabId = sourceTabId;
        this.sourceUrl = sourceUrl;
        this.sourcePageLoadId = sourcePageLoadId;
        this.prerenderOrigin = PrerenderOrigin.NONE;
    }

    public BrowserNavigationData(NavigationRequestType requestType, long sourceTabId, String sourceUrl, String sourcePageLoadId, PrerenderOrigin prerenderOrigin) {
        this.requestType = requestType;
        this.sourceTabId = sourceTabId;
        this.sourceUrl = sourceUrl;
        this.sourcePageLoadId = sourcePageLoadId;
        this.prerenderOrigin = prerenderOrigin;
    }

    public NavigationRequestType getRequestType() {
        return requestType;
    }

    public long getSourceTabId() {
        return sourceTabId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getSourcePageLoadId() {
        return sourcePageLoadId;
    }

    /**
     * Returns NONE whenever the four-argument constructor built this object.
     */
    public PrerenderOrigin getOrigin() {
        return prerenderOrigin;
    }
}
