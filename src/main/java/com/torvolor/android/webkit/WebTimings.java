/*
 * Holds the nineteen navigation timestamps of one page load by passing them unchanged, in the same
 * order, to its superclass.
 */
package com.torvolor.android.webkit;

import com.amazon.android.webkit.AmazonWebTimings;

/**
 * The navigation timings of one page load, as the web runtime's renderer reports them (the
 * runtime's BrowserClientView builds it).
 */
public class WebTimings extends AmazonWebTimings {
    public WebTimings(double navigationStart, double unloadEventEnd, double redirectStart, double redirectEnd,
            double fetchStart, double domainLookupStart, double domainLookupEnd, double connectStart,
            double connectEnd, double requestStart, double responseStart, double responseEnd, double domLoading,
            double domInteractive, double domContentLoadedEventStart, double domContentLoadedEventEnd,
            double domComplete, double loadEventStart, double loadEventEnd) {
        // The argument order must match the superclass constructor's parameters exactly: every
        // argument is a double, so a swap still compiles but mislabels the timings.
        super(navigationStart, unloadEventEnd, redirectStart, redirectEnd, fetchStart, domainLookupStart,
                domainLookupEnd, connectStart, connectEnd, requestStart, responseStart, responseEnd, domLoading,
                domInteractive, domContentLoadedEventStart, domContentLoadedEventEnd, domComplete, loadEventStart,
                loadEventEnd);
    }
}
