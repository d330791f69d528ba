/*
 * Holds the nineteen timing values of one page load as an immutable object. The constructor takes
 * them in one fixed positional order and stores each unchanged in a final field, and one getter
 * per field hands it back. Nothing converts, checks or orders the values, so their unit and
 * consistency are whatever the caller supplied.
 */
package com.amazon.android.webkit;

/**
 * The navigation timings of a page load, as the engine reports them.
 */
public class AmazonWebTimings {

    /**
     * Fields are declared in the same order as the constructor's parameters and the assignments
     * below; keeping the three lists aligned makes a misplaced value easy to spot.
     */
    private final double navigationStart;
    private final double unloadEventEnd;
    private final double redirectStart;
    private final double redirectEnd;
    private final double fetchStart;
    private final double domainLookupStart;
    private final double domainLookupEnd;
    private final double connectStart;
    private final double connectEnd;
    private final double requestStart;
    private final double responseStart;
    private final double responseEnd;
    private final double domLoading;
    private final double domInteractive;
    private final double domContentLoadedEventStart;
    private final double domContentLoadedEventEnd;
    private final double domComplete;
    private final double loadEventStart;
    private final double loadEventEnd;

    /**
     * All nineteen parameters are doubles passed by position, so two swapped arguments still
     * compile and each value lands under the other's name. Example: a call passing 10.0 then 12.0
     * first stores 10.0 as navigationStart and 12.0 as unloadEventEnd; reversing them gives an
     * unload end earlier than the navigation start.
     */
    public AmazonWebTimings(double navigationStart, double unloadEventEnd, double redirectStart, double redirectEnd, double
            fetchStart, double domainLookupStart, double domainLookupEnd, double connectStart, double
            connectEnd, double requestStart, double responseStart, double responseEnd, double domLoading, double
            domInteractive, double domContentLoadedEventStart, double domContentLoadedEventEnd, double
            domComplete, double loadEventStart, double loadEventEnd) {
        // Values are stored as given: NaN, negatives, or a later phase smaller than an earlier one
        // are all accepted.
        this.navigationStart = navigationStart;
        this.unloadEventEnd = unloadEventEnd;
        this.redirectStart = redirectStart;
        this.redirectEnd = redirectEnd;
        this.fetchStart = fetchStart;
        this.domainLookupStart = domainLookupStart;
        this.domainLookupEnd = domainLookupEnd;
        this.connectStart = connectStart;
        this.connectEnd = connectEnd;
        this.requestStart = requestStart;
        this.responseStart = responseStart;
        this.responseEnd = responseEnd;
        this.domLoading = domLoading;
        this.domInteractive = domInteractive;
        this.domContentLoadedEventStart = domContentLoadedEventStart;
        this.domContentLoadedEventEnd = domContentLoadedEventEnd;
        this.domComplete = domComplete;
        this.loadEventStart = loadEventStart;
        this.loadEventEnd = loadEventEnd;
    }

    /**
     * Getters read final fields only, so once the constructor returns every thread sees the same
     * values without locking.
     */
    public double getNavigationStart() {
        return navigationStart;
    }

    public double getUnloadEventEnd() {
        return unloadEventEnd;
    }

    public double getRedirectStart() {
        return redirectStart;
    }

    public double getRedirectEnd() {
        return redirectEnd;
    }

    public double getFetchStart() {
        return fetchStart;
    }

    public double getDomainLookupStart() {
        return domainLookupStart;
    }

    public double getDomainLookupEnd() {
        return domainLookupEnd;
    }

    public double getConnectStart() {
        return connectStart;
    }

    public double getConnectEnd() {
        return connectEnd;
    }

    public double getRequestStart() {
        return requestStart;
    }

    public double getResponseStart() {
        return responseStart;
    }

    public double getResponseEnd() {
        return responseEnd;
    }

    public double getDomLoading() {
        return domLoading;
    }

    public double getDomInteractive() {
        return domInteractive;
    }

    public double getDomContentLoadedEventStart() {
        return domContentLoadedEventStart;
    }

    public double getDomContentLoadedEventEnd() {
        return domContentLoadedEventEnd;
    }

    public double getDomComplete() {
        return domComplete;
    }

    public double getLoadEventStart() {
        return loadEventStart;
    }

    public double getLoadEventEnd() {
        return loadEventEnd;
    }
}
