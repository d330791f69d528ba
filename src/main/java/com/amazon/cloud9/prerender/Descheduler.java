/*
 * Operations for dropping a prerender request, either while it waits or once it is active.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderHandle;

public interface Descheduler {
    void removeWaiting(PrerenderRequest prerenderRequest);
    void removeActiveAndStartNext(AmazonPrerenderHandle prerenderHandle);
}
