/*
 * Client decorator that, when a prerender stops, first has the descheduler remove the active
 * request with that handle and start the next waiting one, then passes the stop on to the wrapped
 * client.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.android.webkit.AmazonPrerenderStatus;

public class PrerenderSchedulerCleanupPrerenderClient extends DecoratedPrerenderClient {
    private final Descheduler scheduler;

    public PrerenderSchedulerCleanupPrerenderClient(AmazonPrerenderClient delegateClient, Descheduler scheduler) {
        super(delegateClient);
        this.scheduler = scheduler;
    }

    @Override
    public void onStop(AmazonPrerenderHandle handle, AmazonPrerenderStatus status) {
        // The scheduler is updated before the delegate runs, so the slot is already freed even if
        // the delegate throws.
        scheduler.removeActiveAndStartNext(handle);
        getDelegate().onStop(handle, status);
    }
}
