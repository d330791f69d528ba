/*
 * Base decorator that forwards each of its seven prerender callbacks unchanged to a wrapped
 * client. Subclasses override only the callbacks they care about and call getDelegate() to pass
 * the call on down the chain. Because the wrapped client can itself be a decorator, layers stack
 * into a chain that ends at the concrete origin client.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.android.webkit.AmazonPrerenderStatus;
import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebView;

public class DecoratedPrerenderClient extends AmazonPrerenderClient {

    /**
     * The next client in the chain, which may be another decorator. Every callback ends up here
     * unless a subclass stops it.
     */
    private final AmazonPrerenderClient delegate;

    public DecoratedPrerenderClient(final AmazonPrerenderClient delegate) {
        this.delegate = delegate;
    }

    /**
     * Subclasses must forward through this accessor from their overrides, or the callback never
     * reaches the inner clients.
     */
    protected AmazonPrerenderClient getDelegate() {
        return delegate;
    }

    @Override
    public void onBeforeUrlRequest(final AmazonPrerenderHandle amazonPrerenderHandle,
                                   final AmazonUrlRequest amazonUrlRequest) {
        delegate.onBeforeUrlRequest(amazonPrerenderHandle, amazonUrlRequest);
    }

    @Override
    public void onCompletedUrlRequest(final AmazonPrerenderHandle amazonPrerenderHandle,
                                      final AmazonUrlRequest amazonUrlRequest) {
        delegate.onCompletedUrlRequest(amazonPrerenderHandle, amazonUrlRequest);
    }

    @Override
    public void onPrerenderStopLoading(final AmazonPrerenderHandle amazonPrerenderHandle) {
        delegate.onPrerenderStopLoading(amazonPrerenderHandle);
    }

    @Override
    public void onSwappedIn(final AmazonPrerenderHandle amazonPrerenderHandle, final AmazonWebView amazonWebView) {
        delegate.onSwappedIn(amazonPrerenderHandle, amazonWebView);
    }

    @Override
    public void onCancel(final AmazonPrerenderHandle amazonPrerenderHandle) {
        // CancelledBeforeStartingPrerenderClient overrides this callback and does its descheduler
        // cleanup before reaching this forwarding step.
        delegate.onCancel(amazonPrerenderHandle);
    }

    @Override
    public void onStart(final AmazonPrerenderHandle amazonPrerenderHandle) {
        delegate.onStart(amazonPrerenderHandle);
    }

    @Override
    public void onStop(final AmazonPrerenderHandle amazonPrerenderHandle, final AmazonPrerenderStatus amazonPrerenderStatus) {
        delegate.onStop(amazonPrerenderHandle, amazonPrerenderStatus);
    }
}
