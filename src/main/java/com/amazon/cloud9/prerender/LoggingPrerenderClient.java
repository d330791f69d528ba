/*
 * Logs each prerender callback and its arguments at debug level, then forwards the call to the
 * wrapped client. It extends AmazonPrerenderClient directly rather than DecoratedPrerenderClient.
 * It therefore keeps its own delegate and overrides all seven callbacks itself.
 * PrerenderClientDecorator adds this layer only when the logger has debug enabled at build time.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.android.webkit.AmazonPrerenderStatus;
import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebView;

import org.slf4j.Logger;

public class LoggingPrerenderClient extends AmazonPrerenderClient {

    private final AmazonPrerenderClient delegate;
    /**
     * SLF4J logger supplied by the caller. The messages use {} placeholders, so the arguments are
     * turned into strings only if debug is enabled when the call is made.
     */
    private final Logger log;

    public LoggingPrerenderClient(final AmazonPrerenderClient delegate,
                                  final Logger log) {
        this.delegate = delegate;
        this.log = log;
    }

    @Override
    public void onBeforeUrlRequest(final AmazonPrerenderHandle amazonPrerenderHandle,
                                   final AmazonUrlRequest amazonUrlRequest) {
        // The log line comes before the delegate call, so the entry is recorded even if the
        // delegate then throws.
        log.debug("onBeforeUrlRequest({}, {})", amazonPrerenderHandle, amazonUrlRequest);
        delegate.onBeforeUrlRequest(amazonPrerenderHandle, amazonUrlRequest);
    }

    @Override
    public void onCompletedUrlRequest(final AmazonPrerenderHandle amazonPrerenderHandle,
                                      final AmazonUrlRequest amazonUrlRequest) {
        log.debug("onCompletedUrlRequest({}, {})", amazonPrerenderHandle, amazonUrlRequest);
        delegate.onCompletedUrlRequest(amazonPrerenderHandle, amazonUrlRequest);
    }

    @Override
    public void onPrerenderStopLoading(final AmazonPrerenderHandle amazonPrerenderHandle) {
        log.debug("onPrerenderStopLoading({})", amazonPrerenderHandle);
        delegate.onPrerenderStopLoading(amazonPrerenderHandle);
    }

    @Override
    public void onSwappedIn(final AmazonPrerenderHandle amazonPrerenderHandle,
                            final AmazonWebView amazonWebView) {
        log.debug("onSwappedIn({}, {})", amazonPrerenderHandle, amazonWebView);
        delegate.onSwappedIn(amazonPrerenderHandle, amazonWebView);
    }

    @Override
    public void onCancel(final AmazonPrerenderHandle amazonPrerenderHandle) {
        log.debug("onCancel({})", amazonPrerenderHandle);
        delegate.onCancel(amazonPrerenderHandle);
    }

    @Override
    public void onStart(final AmazonPrerenderHandle amazonPrerenderHandle) {
        log.debug("onStart({})", amazonPrerenderHandle);
        delegate.onStart(amazonPrerenderHandle);
    }

    @Override
    public void onStop(final AmazonPrerenderHandle amazonPrerenderHandle,
                       final AmazonPrerenderStatus amazonPrerenderStatus) {
        // Both the handle and the stop status are logged, so a trace shows how each prerender
        // ended.
        log.debug("onStop({}, {})", amazonPrerenderHandle, amazonPrerenderStatus);
        delegate.onStop(amazonPrerenderHandle, amazonPrerenderStatus);
    }
}
