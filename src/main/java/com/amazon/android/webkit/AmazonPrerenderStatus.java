package com.amazon.android.webkit;

/**
 * The final status of a prerender, by the engine's status code. The status of a prerender that
 * was used is the one instance {@link #FINAL_STATUS_USED}, so it may be compared by identity.
 */
public final class AmazonPrerenderStatus {

    public static final AmazonPrerenderStatus FINAL_STATUS_USED = new AmazonPrerenderStatus(0);

    private final int statusCode;

    private AmazonPrerenderStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public static AmazonPrerenderStatus fromStatusCode(int statusCode) {
        return statusCode == FINAL_STATUS_USED.statusCode ? FINAL_STATUS_USED : new AmazonPrerenderStatus(statusCode);
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "AmazonPrerenderStatus(" + statusCode + ")";
    }
}
