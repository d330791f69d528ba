/*
 * Decorator that turns prerender callbacks into event-bus posts for the rest of the browser, while
 * still forwarding each one to the wrapped client. It remembers the latest URL request and whether
 * loading finished. On swap-in it uses both to refresh page info and, when loading had finished,
 * replays page-started, progress and page-finished events so the swapped view shows as loaded. The
 * tab security state is posted again on every swap.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.TabSecurityState;
import com.amazon.cloud9.event.MainFrameRequestedEvent;
import com.amazon.cloud9.event.OnPrerenderSwapEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.ProgressChangeEvent;
import com.amazon.cloud9.event.TabSecurityStateChangedEvent;
import com.amazon.cloud9.event.UpdatePrerenderPageInfoEvent;
import com.amazon.cloud9.eventbus.EventBus;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProgressEventPostingPrerenderClient extends DecoratedPrerenderClient {
    private static final Logger LOG = LoggerFactory
            .getLogger(ProgressEventPostingPrerenderClient.class);

    private final EventBus eventBus;
    /**
     * Set only by onPrerenderStopLoading; at swap-in it decides whether the display events are
     * replayed.
     */
    private boolean prerenderComplete = false;

    private final PrerenderOrigin origin;

    /**
     * Null until onBeforeUrlRequest runs; each call overwrites it, so a swap uses the most recent
     * request.
     */
    @CheckForNull
    private AmazonUrlRequest request;

    public ProgressEventPostingPrerenderClient(
            AmazonPrerenderClient decoratedClient,
            EventBus eventBus,
            PrerenderOrigin origin) {
        super(decoratedClient);
        this.eventBus = eventBus;
        this.origin = origin;
    }

    @Override
    public void onBeforeUrlRequest(AmazonPrerenderHandle handle, AmazonUrlRequest request) {
        this.request = request;
        // Listeners receive this event before the wrapped client sees the request.
        eventBus.post(new PrerenderBeforeMainFrameUrlRequestEvent(origin, request));
        getDelegate().onBeforeUrlRequest(handle, request);
    }

    @Override
    public void onPrerenderStopLoading(AmazonPrerenderHandle handle) {
        prerenderComplete = true;
        getDelegate().onPrerenderStopLoading(handle);

        String url = handle.getUrl();
        LOG.debug("Firing PrerenderFinishedEvent for url={}, origin={}", url, origin);
        eventBus.post(new PrerenderFinishedEvent(url, origin));
    }

    @Override
    public void onStart(AmazonPrerenderHandle handle) {
        getDelegate().onStart(handle);

        String url = handle.getUrl();
        LOG.debug("Firing PrerenderStartedEvent for url={}, origin={}", url, origin);
        eventBus.post(new PrerenderStartedEvent(origin, handle));
    }

    @Override
    public void onSwappedIn(AmazonPrerenderHandle handle, AmazonWebView webView) {
        // Without a recorded request no page-info update is posted, but the swap event below is
        // still sent.
        if (request != null) {
            eventBus.post(new UpdatePrerenderPageInfoEvent(webView, new MainFrameRequestedEvent(webView, request)));
        }

        // The swap event carries the tab id looked up from the web view and whether loading had
        // completed.
        eventBus.post(
                new OnPrerenderSwapEvent(webView, Tab.fromWebView(webView).getId(), origin, prerenderComplete, handle));

        if (prerenderComplete) {
            LOG.debug("Firing events for display treatments");
            // The URL comes from the swapped-in web view, not the handle, for the replayed page
            // events and the displayed event alike.
            String url = webView.getUrl();
            eventBus.post(new PageStartedEvent(webView, url, webView.getFavicon()));
            eventBus.post(new ProgressChangeEvent(webView, 100));
            eventBus.post(new PageFinishedEvent(webView, url));

            LOG.debug("Firing PrerenderDisplayedEvent for url={}, origin={}", url, origin);
            eventBus.post(new PrerenderDisplayedEvent(url, origin));
        } else {
            LOG.debug("Did not fire events for display treatments, " +
                      "as prerender was not complete when swapped in");
        }
        // Posted on every swap, complete or not, from the web view's current security level.
        eventBus.post(new TabSecurityStateChangedEvent(
                TabSecurityState.fromAmazonSecurityLevel(webView.getSecurityLevel())));
        // The wrapped client learns of the swap only after all events above are posted.
        getDelegate().onSwappedIn(handle, webView);
    }

}
