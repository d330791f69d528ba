package com.amazon.cloud9.prerender;

/** Interface definition for a callback when a prerender request is rejected. */
public interface PrerenderRequestRejectedListener {
    /**
     * The only callback; it receives the request that was rejected.
     */
    void onPrerenderRequestRejected(PrerenderRequest request);
}
