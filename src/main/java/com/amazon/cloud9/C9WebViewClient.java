/*
 * Turns the web view's navigation callbacks into events on the EventManager and keeps two flags
 * across them. mayOverrideUrlLoading is cleared by onLoadUrl (except for javascript: URLs),
 * onGoBack and onGoForward. doUpdateVisitedHistory, onPageFinished and onReceivedError set it
 * again. While it is clear, shouldOverrideUrlLoading lets browser URIs load without asking
 * handlers. isPageStarted pairs onPageStarted with onPageFinished so an unmatched finish is
 * logged. SSL error handlers are wrapped so that a cancel is announced, and each main-frame
 * request is posted twice, once on the calling thread and once through the UI thread.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;

import com.amazon.android.webkit.AmazonAuthHandler;
import com.amazon.android.webkit.AmazonHttpAuthHandler;
import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.amazon.android.webkit.TraceEvents;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.BeforeMainFrameUrlRequestEvent;
import com.amazon.cloud9.event.DocumentLoadFinishedEvent;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.FormResubmissionEvent;
import com.amazon.cloud9.event.HttpAuthenticationPromptEvent;
import com.amazon.cloud9.event.LoadResourceEvent;
import com.amazon.cloud9.event.MainFrameRequestedEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.ProgressChangeEvent;
import com.amazon.cloud9.event.ReceivedErrorEvent;
import com.amazon.cloud9.event.ShouldOverrideUrlLoadingRequest;
import com.amazon.cloud9.event.SslErrorEvent;
import com.amazon.cloud9.event.SslErrorHandlerCanceledEvent;
import com.amazon.cloud9.event.SsoAuthenticationPromptEvent;
import com.amazon.cloud9.event.StopEventException;
import com.amazon.cloud9.event.UpdateHistoryEvent;
import com.amazon.cloud9.event.UrlLoadPendingEvent;
import com.amazon.cloud9.event.WebViewInvalidateNavigationUrlEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common WebViewClient for the entire C9 Application.
 */
@NonnullByDefault
public class C9WebViewClient extends AmazonWebViewClient {

    private static final String ABOUT_PREFIX = "about:";

    private static final Logger log = LoggerFactory.getLogger(C9WebViewClient.class);

    private final Activity context;
    private final AmazonWebView webView;
    protected final EventManager eventManager;

    // Cleared while a URL is loaded directly or a back/forward navigation happens, so that
    // browser URIs are then loaded without asking the override handlers.
    private boolean mayOverrideUrlLoading = true;

    // Used to detect an onPageFinished event without a matching onPageStarted event.
    private boolean isPageStarted = false;

    /**
     * An Activity is needed because onBeforeMainFrameUrlRequest uses runOnUiThread.
     */
    public C9WebViewClient(final Activity context, final AmazonWebView webView, final EventManager eventManager) {
        this.context = context;
        this.webView = webView;
        this.eventManager = eventManager;
    }

    public void onLoadUrl(final AmazonWebView view, final String url) {
        // Disallow overriding while loading a URL, except for javascript: URLs.
        if (!url.startsWith("javascript:")) {
            mayOverrideUrlLoading = false;
        }
    }

    public void onGoForward(final AmazonWebView view) {
        mayOverrideUrlLoading = false;
    }

    public void onGoBack(final AmazonWebView view) {
        mayOverrideUrlLoading = false;
    }

    @Override
    public void doUpdateVisitedHistory(final AmazonWebView view, final String url, final boolean isReload) {
        // A history update is one of three callbacks that set the flag again; after it, handlers
        // are once more asked about each URL.
        mayOverrideUrlLoading = true;
        eventManager.post(new UpdateHistoryEvent(view, url, isReload));
    }

    @Override
    public void onLoadResource(final AmazonWebView view, final String url) {
        eventManager.post(new LoadResourceEvent(view, url));
    }

    @Override
    public void onPageFinished(final AmazonWebView view, final String url) {
        // Trace for an about: URL: onPageStarted runs first, posting PageStartedEvent and setting
        // isPageStarted. Progress 100 is then posted, so the check below does not log for about:
        // pages.
        if (url.startsWith(ABOUT_PREFIX)) {
            // Simulate a page start and full progress for about: URLs
            onPageStarted(view, url, view.getFavicon());
            eventManager.post(new ProgressChangeEvent(view, 100));
        }

        log.info("onPageFinished");
        // Paired with TraceEvents.end in the finally block, so the trace section closes even if a
        // listener throws.
        TraceEvents.begin("C9WebViewClient#onPageFinished");
        try {
            // Restore the ability to override URL loading.
            mayOverrideUrlLoading = true;
            if (!isPageStarted) {
                // The RuntimeException is only created to record a stack trace in the log; it is
                // not thrown.
                log.error("onPageFinished delivered with no corresponding onPageStarted event", new RuntimeException());
            }
            // Cleared so the next finish needs its own start.
            isPageStarted = false;

            try {
                // A StopEventException from a listener is swallowed so it does not propagate out
                // of this callback.
                eventManager.post(new PageFinishedEvent(view, url));
            } catch (StopEventException e) {
                // Pass
            }
        } finally {
            TraceEvents.end("C9WebViewClient#onPageFinished");
        }
    }

    @Override
    public void onDocumentLoadFinished(final AmazonWebView view) {
        eventManager.post(new DocumentLoadFinishedEvent(view));
    }

    @Override
    public void onPageStarted(final AmazonWebView view, final String url, final Bitmap favicon) {
        try {
            log.info("onPageStarted");
            // If a listener throws StopEventException here, the cookie reset and isPageStarted are
            // skipped, so the following onPageFinished logs an unmatched finish.
            eventManager.post(new PageStartedEvent(view, url, favicon));

            // Pairs with the cookie sync that C9WebChromeClient triggers at progress 100.
            AmazonWebKitFactories.getDefaultFactory().getCookieSyncManager().resetSync();

            isPageStarted = true;
        } catch (StopEventException e) {
            // Pass
        }
    }

    @Override
    public void onReceivedError(final AmazonWebView view, final int errorCode, final String description,
            final String failingUrl) {
        log.info("onReceivedError : errorCode=" + errorCode);
        // An error ends the navigation, so the flag is set again just as a finished page would set
        // it.
        mayOverrideUrlLoading = true;

        try {
            eventManager.post(new ReceivedErrorEvent(view, errorCode, description, failingUrl));
        } catch (StopEventException e) {
            // pass
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final AmazonWebView view, final String url) {
        final boolean shouldOverride;
        // After onGoBack to a URI that Urls.isBrowserUri accepts, this returns false without
        // posting the request. Other URIs, and any URI while the flag is set, go to the
        // ShouldOverrideUrlLoadingRequest handlers.
        if (!mayOverrideUrlLoading && Urls.isBrowserUri(url)) {
            shouldOverride = false;
        } else {
            shouldOverride = new ShouldOverrideUrlLoadingRequest(view, url).post(eventManager);
        }
        if (!shouldOverride) {
            // UrlLoadPendingEvent is posted only when the web view will go on to load the URL
            // itself.
            eventManager.post(new UrlLoadPendingEvent(view, url));
        }
        return shouldOverride;
    }

    @Override
    public void onReceivedSsoAuthRequest(final AmazonWebView view, final AmazonAuthHandler authHandler, final String host,
            final String realm) {
        eventManager.post(new SsoAuthenticationPromptEvent(view, authHandler, host, realm));
    }

    @Override
    public void onReceivedHttpAuthRequest(final AmazonWebView view, final AmazonHttpAuthHandler handler,
            final String host, final String realm) {
        eventManager.post(new HttpAuthenticationPromptEvent(view, handler, host, realm));
    }

    @Override
    public void onReceivedSslError(final AmazonWebView webView, final AmazonSslErrorHandler sslErrorHandler, final SslError error) {
        // Listeners get a wrapper rather than the original handler: proceed passes straight
        // through, and cancel is intercepted.
        eventManager.post(new SslErrorEvent(webView, new AmazonSslErrorHandler() {
            @Override
            public void proceed() {
                sslErrorHandler.proceed();
            }
            @Override
            public void cancel() {
                // Posted before the real cancel, so listeners learn of the cancellation before the
                // web view acts on it.
                eventManager.post(new SslErrorHandlerCanceledEvent(webView));
                sslErrorHandler.cancel();
            }
        }, error));
    }

    @Override
    public void onFormResubmission(final AmazonWebView view, Message dontResend, Message resend) {
        eventManager.post(new FormResubmissionEvent(view, dontResend, resend));
    }

    @Override
    public void onBeforeMainFrameUrlRequest(final AmazonUrlRequest request) {
        TraceEvents.begin("C9WebViewClient#onBeforeMainFrameUrlRequest");
        try {
            // Posted synchronously on the thread the callback arrives on, so its listeners run
            // before this method returns.
            eventManager.post(new BeforeMainFrameUrlRequestEvent(webView, request));
            assert(request.isMainFrame());
            // Built here so the runnable captures this request. runOnUiThread runs it at once if
            // already on the UI thread and otherwise queues it, so MainFrameRequestedEvent may
            // arrive after this method returns.
            final MainFrameRequestedEvent event = new MainFrameRequestedEvent(webView, request);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    eventManager.post(event);
                }
            });
        } finally {
            TraceEvents.end("C9WebViewClient#onBeforeMainFrameUrlRequest");
        }
    }

    @Override
    public void invalidateNavigationUrl() {
        TraceEvents.begin("C9WebViewClient#invalidateNavigationUrl");
        try {
            // Forwarded with the webView field, inside a trace section that closes in the finally
            // block.
            eventManager.post(new WebViewInvalidateNavigationUrlEvent(webView));
        } finally {
            TraceEvents.end("C9WebViewClient#invalidateNavigationUrl");
        }
    }
}
