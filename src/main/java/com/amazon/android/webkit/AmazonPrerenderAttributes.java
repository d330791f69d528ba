/*
 * Holds the options for one prerender request and is filled only through the nested Builder:
 * callers chain setter calls on a Builder, then build copies every field into a new
 * AmazonPrerenderAttributes through the private constructor. The getters return those fields
 * unchanged, and no setters exist on the built object. Fields whose setter is never called keep
 * their defaults: a null transition type, both flags false, empty origin and referer strings, and
 * null extra headers.
 */
package com.amazon.android.webkit;

import java.util.Map;

@SuppressWarnings("unused")
public class AmazonPrerenderAttributes {
    private AmazonPageTransitionTypes    pageTransitionType = null;
    private boolean maintainZoomAndScroll = false;
    private boolean scrubIntermediateHistory = false;
    private String prerenderOrigin = "";
    private String referer = "";
    private Map<String, String>  extraHeaders   = null;

    /**
     * Private so that instances come only from Builder.build; one Builder can be built more than
     * once, each time giving a separate object.
     */
    private AmazonPrerenderAttributes(AmazonPrerenderAttributes.Builder builder) {
        this.pageTransitionType = builder.pageTransitionType;
        this.maintainZoomAndScroll = builder.maintainZoomAndScroll;
        this.scrubIntermediateHistory = builder.scrubIntermediateHistory;
        this.prerenderOrigin = builder.prerenderOrigin;
        this.referer = builder.referer;
        // The map reference is stored as given, so later changes to the caller's map show through
        // getExtraHeaders, and objects built from one Builder share that map.
        this.extraHeaders = builder.extraHeaders;
    }

    public AmazonPageTransitionTypes getPageTransitionType() {
        return this.pageTransitionType;
    }

    public boolean getMaintainZoomAndScroll() {
        return this.maintainZoomAndScroll;
    }

    public boolean getScrubIntermediateHistory() {
        return this.scrubIntermediateHistory;
    }

    public String getPrerenderOrigin() {
        return this.prerenderOrigin;
    }

    public String getReferer() {
        return this.referer;
    }

    public Map<String, String> getExtraHeaders() {
        return this.extraHeaders;
    }

    /**
     * Each setter returns this so calls can be chained, and calling the same setter again replaces
     * the earlier value.
     */
    public static class Builder {
        private AmazonPageTransitionTypes pageTransitionType = null;
        private boolean maintainZoomAndScroll = false;
        private boolean scrubIntermediateHistory = false;
        private String prerenderOrigin = "";
        private String referer = "";
        private Map<String, String>  extraHeaders   = null;

        public AmazonPrerenderAttributes.Builder pageTransitionType(AmazonPageTransitionTypes pageTransitionType) {
            this.pageTransitionType = pageTransitionType;
            return this;
        }

        public AmazonPrerenderAttributes.Builder maintainZoomAndScroll(boolean maintainZoomAndScroll) {
            this.maintainZoomAndScroll = maintainZoomAndScroll;
            return this;
        }

        public AmazonPrerenderAttributes.Builder scrubIntermediateHistory(boolean scrubMode) {
            this.scrubIntermediateHistory = scrubMode;
            return this;
        }

        public AmazonPrerenderAttributes.Builder prerenderOrigin(String prerenderOrigin) {
            this.prerenderOrigin = prerenderOrigin;
            return this;
        }

        public AmazonPrerenderAttributes.Builder referer(String referer) {
            this.referer = referer;
            return this;
        }

        public AmazonPrerenderAttributes.Builder extraHeaders(Map<String, String> extraHeaders) {
            this.extraHeaders = extraHeaders;
            return this;
        }

        public AmazonPrerenderAttributes build() {
            return new AmazonPrerenderAttributes(this);
        }
    }
}
