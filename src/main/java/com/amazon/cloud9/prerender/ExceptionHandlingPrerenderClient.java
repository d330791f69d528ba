/*
 * Wraps a prerender client so that a RuntimeException thrown by the delegate from any of the seven
 * callbacks is logged and swallowed. The caller of the callback then returns normally. Errors are
 * not caught and still propagate. The layer only shields the clients beneath it in the decorator
 * chain. Layers added after it are outside the try blocks, so their exceptions are not caught.
 */
package com.amazon.cloud9.prerender;

import com.amazon.android.webkit.AmazonPrerenderClient;
import com.amazon.android.webkit.AmazonPrerenderHandle;
import com.amazon.android.webkit.AmazonPrerenderStatus;
import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebView;

import org.slf4j.Logger;

public class ExceptionHandlingPrerenderClient extends DecoratedPrerenderClient {

    /**
     * One shared message for every callback; the stack trace passed with it shows which callback
     * failed.
     */
    private static final String ERROR_MSG = "An unhandled exception was thrown from an AmazonPrerenderClient";

    private final Logger logger;

    /**
     * The caller supplies the logger; PrerenderClientDecorator passes the logger named for this
     * class.
     */
    public ExceptionHandlingPrerenderClient(final AmazonPrerenderClient delegate,
                                            final Logger logger) {
        super(delegate);
        this.logger = logger;
    }

    @Override
    public void onBeforeUrlRequest(final AmazonPrerenderHandle amazonPrerenderHandle,
                                   final AmazonUrlRequest amazonUrlRequest) {
        try {
            getDelegate().onBeforeUrlRequest(amazonPrerenderHandle, amazonUrlRequest);
        } catch (RuntimeException e) {
            // The exception goes to the error log with its stack trace and is not rethrown.
            // Clients further up the chain therefore cannot tell that the inner callback failed
            // part-way.
            logger.error(ERROR_MSG, e);
        }
    }

    @Override
    public void onCompletedUrlRequest(final AmazonPrerenderHandle amazonPrerenderHandle,
                                      final AmazonUrlRequest amazonUrlRequest) {
        try {
            getDelegate().onCompletedUrlRequest(amazonPrerenderHandle, amazonUrlRequest);
        } catch (RuntimeException e) {
            logger.error(ERROR_MSG, e);
        }
    }

    @Override
    public void onPrerenderStopLoading(final AmazonPrerenderHandle amazonPrerenderHandle) {
        try {
            getDelegate().onPrerenderStopLoading(amazonPrerenderHandle);
        } catch (RuntimeException e) {
            logger.error(ERROR_MSG, e);
        }
    }

    @Override
    public void onSwappedIn(final AmazonPrerenderHandle amazonPrerenderHandle, final AmazonWebView amazonWebView) {
        try {
            getDelegate().onSwappedIn(amazonPrerenderHandle, amazonWebView);
        } catch (RuntimeException e) {
            logger.error(ERROR_MSG, e);
        }
    }

    @Override
    public void onCancel(final AmazonPrerenderHandle amazonPrerenderHandle) {
        try {
            getDelegate().onCancel(amazonPrerenderHandle);
        } catch (RuntimeException e) {
            logger.error(ERROR_MSG, e);
        }
    }

    @Override
    public void onStart(final AmazonPrerenderHandle amazonPrerenderHandle) {
        try {
            getDelegate().onStart(amazonPrerenderHandle);
        } catch (RuntimeException e) {
            logger.error(ERROR_MSG, e);
        }
    }

    @Override
    public void onStop(final AmazonPrerenderHandle amazonPrerenderHandle, final AmazonPrerenderStatus amazonPrerenderStatus) {
        try {
            getDelegate().onStop(amazonPrerenderHandle, amazonPrerenderStatus);
        } catch (RuntimeException e) {
            logger.error(ERROR_MSG, e);
        }
    }
}
