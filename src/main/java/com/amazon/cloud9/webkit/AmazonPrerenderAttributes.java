package com.amazon.cloud9.webkit;

import java.util.Map;

/**
 * AmazonPrerenderAttributes provides developers the ability to describe the characteristics of a prerender request.
 * Builder pattern is used to ensure objects are immutable and validated prior to sending in request.
 */
public class AmazonPrerenderAttributes {

    /**
     * These fields are assigned only in the constructor, and the class has no setters, so the
     * scalar values stay as they were when build() ran.
     */
    private AmazonPageTransitionTypes pageTransitionType;
    private boolean swapIntoAnyWebViewAllowed;
    private boolean maintainZoomAndScroll;
    private boolean scrubIntermediateHistory;
    private String prerenderOrigin;
    private String referer;
    private Map<String, String> extraHeaders;
    private int expiryTime;

    /**
     * This constructor is private, so instances come only from Builder.build(). It reads the
     * Builder's fields once, so later Builder calls do not change this object.
     */
    private AmazonPrerenderAttributes(Builder b) {
        pageTransitionType = b.pageTransitionType;
        swapIntoAnyWebViewAllowed = b.swapIntoAnyWebViewAllowed;
        maintainZoomAndScroll = b.maintainZoomAndScroll;
        scrubIntermediateHistory = b.scrubIntermediateHistory;
        prerenderOrigin = b.prerenderOrigin;
        referer = b.referer;
        extraHeaders = b.extraHeaders;
        expiryTime = b.expiryTime;
    }

    /**
     * @return Page transition type to be associated with page load.
     */
    public AmazonPageTransitionTypes getPageTransitionType() {
        return pageTransitionType;
    }

    /**
     * @return True if swap into all WebViews (including WebTab's) is allowed, false otherwise.
     */
    public boolean isSwapIntoAnyWebViewAllowed() {
        return swapIntoAnyWebViewAllowed;
    }

    /**
     * @return True if zoom and content scroll position should be maintained, false otherwise.
     */
    public boolean getMaintainZoomAndScroll() {
        return maintainZoomAndScroll;
    }

    /**
     * @return True if intermediate in session history should be scrubbed, false otherwise.
     */
    public boolean getScrubIntermediateHistory() {
        return scrubIntermediateHistory;
    }

    /**
     * @return Origin to set with prerender for distinguishing by client UI.
     */
    public String getPrerenderOrigin() {
        return prerenderOrigin;
    }

    /**
     * @return Referer to use with prerender request,
     * or empty string if a value was not defined during Builder creation.
     */
    public String getReferer() {
        return referer;
    }

    /**
     * @return Extra headers to use with prerender request,
     * or null if a value was not defined during Builder creation.
     */
    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    /**
     * @return Time in seconds after which the prerenderer should be canceled,
     * or -1 if a value was not defined during Builder creation.
     */
    public int getExpiryTime() {
        return expiryTime;
    }

    /**
     * Builder class for AmazonPrerenderAttributes.
     */
    public static class Builder {

        /**
         * These defaults are what the getters return when a setter is never called: null type and
         * headers, empty origin and referer, false flags, and -1 expiry.
         */
        private AmazonPageTransitionTypes pageTransitionType = null;
        private boolean swapIntoAnyWebViewAllowed = false;
        private boolean maintainZoomAndScroll = false;
        private boolean scrubIntermediateHistory = false;
        private String prerenderOrigin = "";
        private String referer = "";
        private Map<String, String> extraHeaders = null;
        /**
         * -1 means no expiry was set. expiryTime() rejects anything at or below zero, so -1 can
         * only come from this default.
         */
        private int expiryTime = -1;

        /**
         * Sets the page transition type to be associated with page load.
         * @return Builder instance to support chaining.
         */
        public Builder pageTransitionType(AmazonPageTransitionTypes type) {
            pageTransitionType = type;
            return this;
        }

        /**
         * Sets whether swap into all WebViews (including WebTab's) is allowed or not.
         * @return Builder instance to support chaining.
         */
        public Builder swapIntoAnyWebViewAllowed(boolean isAllowed) {
            swapIntoAnyWebViewAllowed = isAllowed;
            return this;
        }

        /**
         * Sets whether or not zoom and content scroll position should be maintained.
         * @return Builder instance to support chaining.
         */
        public Builder maintainZoomAndScroll(boolean maintain) {
            maintainZoomAndScroll = maintain;
            return this;
        }

        /**
         * Sets whether to scrub intermediate in session history or not.
         * @return Builder instance to support chaining.
         */
        public Builder scrubIntermediateHistory(boolean scrub) {
            scrubIntermediateHistory = scrub;
            return this;
        }

        /**
         * Sets origin to set with prerender for distinguishing by client UI, or empty string if not defined.
         * @return Builder instance to support chaining.
         */
        public Builder prerenderOrigin(String origin) {
            prerenderOrigin = origin;
            return this;
        }

        /**
         * Sets referer to use with prerender request, or empty string if not defined.
         * @return Builder instance to support chaining.
         */
        public Builder referer(String referer) {
            this.referer = referer;
            return this;
        }

        /**
         * Sets extra headers to use with prerender request, or null if not defined.
         * @return Builder instance to support chaining.
         */
        public Builder extraHeaders(Map<String, String> headers) {
            extraHeaders = headers;
            return this;
        }

        /**
         * Sets time in seconds after which the prerenderer should be canceled.
         * @return Builder instance to support chaining.
         * @throws IllegalArgumentException if {@code seconds} is not greater than zero
         */
        public Builder expiryTime(int seconds) throws IllegalArgumentException {
            // Rejecting zero and negatives keeps -1 free to mean "not set". When this throws, the
            // earlier expiry value is kept and the Builder is still usable.
            if(seconds <= 0) {
                throw new IllegalArgumentException("Expiry time must be greater than zero");
            }
            expiryTime = seconds;
            return this;
        }

        /**
         * Each call makes a new instance from the Builder's current state. For example, you can
         * build once, change only the referer, and build again to get a second object.
         */
        public AmazonPrerenderAttributes build() {
            return new AmazonPrerenderAttributes(this);
        }
    }
}
