/*
 * Creates prerender requests. Each caller's client is wrapped in a chain of decorators for
 * scheduler cleanup, debug-only logging, profiling and exception handling, and each request is
 * stamped with the clock's current nanoseconds.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderAttributes;
import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.concurrency.Clock;

import org.slf4j.LoggerFactory;

public class PrerenderRequestFactory {
    private final PrerenderClientDecoratorFactory prerenderClientDecoratorFactory;
    private final Clock clock;

    public PrerenderRequestFactory(PrerenderClientDecoratorFactory prerenderClientDecoratorFactory, Clock clock) {
        this.prerenderClientDecoratorFactory = prerenderClientDecoratorFactory;
        this.clock = clock;
    }

    public PrerenderRequest createPrerenderRequest(AmazonWebView webView, AmazonPrerenderClient client,
                                                   PrerenderOrigin origin, String url, AmazonPrerenderAttributes attributes,
                                                   Descheduler descheduler) {
        // The cleanup decorator gets the descheduler, so when the engine reports onStop the active
        // slot is released and the next waiting request can start.
        AmazonPrerenderClient decoratedClient = prerenderClientDecoratorFactory.decorate(client)
                .withPrerenderSchedulerCleanupClient(descheduler)
                .withLoggerClientIfDebugEnabled(LoggerFactory.getLogger(AmazonPrerenderClient.class))
                .withProfilingClient()
                .withExceptionHandlingClient()
                .build();

        // The timestamp is read after decoration, when the request is created; the comparator uses
        // it to order requests from the same origin.
        long timestamp = clock.getCurrentTimeNanos();
        return new PrerenderRequest(webView, decoratedClient, origin, url, attributes, timestamp, descheduler, prerenderClientDecoratorFactory);
    }
}
