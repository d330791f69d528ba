/*
 * Wraps a prerender client so that a cancel also tells the descheduler to drop this request from
 * its waiting set. All other callbacks pass through unchanged through DecoratedPrerenderClient.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderHandle;

public class CancelledBeforeStartingPrerenderClient extends DecoratedPrerenderClient {

    /**
     * The request this wrapper was built for. onCancel removes exactly this object, not anything
     * looked up from the handle.
     */
    private final PrerenderRequest prerenderRequest;
    private final Descheduler descheduler;

    public CancelledBeforeStartingPrerenderClient(final AmazonPrerenderClient delegateClient,
                                                  final PrerenderRequest prerenderRequest,
                                                  final Descheduler descheduler) {
        super(delegateClient);
        this.prerenderRequest = prerenderRequest;
        this.descheduler = descheduler;
    }

    /*
     * On cancel, removes the request from the descheduler's waiting set before
     * passing the callback on to the delegate.
     */
    @Override
    public void onCancel(final AmazonPrerenderHandle handle) {
        descheduler.removeWaiting(prerenderRequest);
        getDelegate().onCancel(handle);
    }

}
