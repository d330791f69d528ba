/*
 * Carries one document's seven load timings and is the value handed to onDocumentLoadTimes of
 * AmazonWebChromeClient. All fields are final and set once by the constructor, and each getter
 * returns its own field as stored, so an instance never changes after it is built.
 */
package com.amazon.android.webkit;

/**
 * The load times of a document, as the engine reports them.
 */
public class AmazonDocumentLoadTimes {

    /**
     * Values are kept exactly as given: no unit is fixed here, and nothing checks that they are
     * positive or that they rise from one stage to the next.
     */
    private final double requestTime;
    private final double startLoadTime;
    private final double commitLoadTime;
    private final double finishDocumentLoadTime;
    private final double finishLoadTime;
    private final double firstPaintTime;
    private final double firstPaintAfterLoadTime;

    /**
     * All seven parameters are doubles, so swapping two still compiles; pass them in the order of
     * the fields above, requestTime first and firstPaintAfterLoadTime last.
     */
    public AmazonDocumentLoadTimes(double requestTime, double startLoadTime, double commitLoadTime, double finishDocumentLoadTime,
            double finishLoadTime, double firstPaintTime, double firstPaintAfterLoadTime) {
        this.requestTime = requestTime;
        this.startLoadTime = startLoadTime;
        this.commitLoadTime = commitLoadTime;
        this.finishDocumentLoadTime = finishDocumentLoadTime;
        this.finishLoadTime = finishLoadTime;
        this.firstPaintTime = firstPaintTime;
        this.firstPaintAfterLoadTime = firstPaintAfterLoadTime;
    }

    public double getRequestTime() {
        return requestTime;
    }

    public double getStartLoadTime() {
        return startLoadTime;
    }

    public double getCommitLoadTime() {
        return commitLoadTime;
    }

    public double getFinishDocumentLoadTime() {
        return finishDocumentLoadTime;
    }

    public double getFinishLoadTime() {
        return finishLoadTime;
    }

    public double getFirstPaintTime() {
        return firstPaintTime;
    }

    public double getFirstPaintAfterLoadTime() {
        return firstPaintAfterLoadTime;
    }
}
