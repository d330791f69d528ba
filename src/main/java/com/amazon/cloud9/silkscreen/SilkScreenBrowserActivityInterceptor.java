/*
 * Injects a script into pages in every browser tab. On creation an observer is registered with the
 * activity's event manager, and each TabCreatedEvent builds a TabEventObserver that registers
 * itself with that tab. Per tab, a main-frame request records the visible page-load id. A pending
 * http or https URL adds or removes the JavaScript callbacks interface. When that same page load
 * finishes, the script is fetched out of band and run through a javascript: URL. A newer page load
 * cancels any fetch still in flight.
 */
package com.amazon.cloud9.silkscreen;

import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.cloud9.concurrency.HandlerScheduledExecutorService;
import com.amazon.cloud9.event.MainFrameRequestedEvent;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.TabCreatedEvent;
import com.amazon.cloud9.event.UrlLoadPendingEvent;
import com.amazon.cloud9.interceptors.AbstractSymmetricActivityInterceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.concurrent.Executor;

import javax.annotation.CheckForNull;

import org.jboss.netty.handler.codec.http.HttpMethod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SilkScreenBrowserActivityInterceptor extends AbstractSymmetricActivityInterceptor {

    static final Logger log = LoggerFactory.getLogger(SilkScreenBrowserActivityInterceptor.class);

    /**
     * Passed to sendOutOfBandRequest as the executor on which the response listener runs.
     */
    private final Executor uiExecutor = new HandlerScheduledExecutorService();
    private final BrowserObserver observer = new BrowserObserver();
    final BrowserActivity activity;

    public SilkScreenBrowserActivityInterceptor(final BrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends a GET with no headers and an empty body. The returned future fails with an IOException
     * when the response reports no success; otherwise it succeeds with the body decoded as UTF-8.
     */
    private AsyncFuture<String> loadScript(final String url) {
        final AsyncFutureTask<String> future = new AsyncFutureTask<String>(log);

        final AmazonWebKitFactory.OutOfBandResponseListener scriptResponseListener = new AmazonWebKitFactory.OutOfBandResponseListener() {
            @Override
            public void receiveOutOfBandResponse(String responseHeaders, byte[] responseBody, boolean success) {
                if (!success) {
                    future.fail(new IOException("Error loading " + url));
                } else {
                    future.succeed(new String(responseBody, Charset.forName("UTF-8")));
                }
            }
        };

        AmazonWebKitFactories.getDefaultFactory().sendOutOfBandRequest(
                uiExecutor,
                scriptResponseListener,
                new AmazonUrlRequest(url, HttpMethod.GET.getName(), Collections.<String,String>emptyMap(), new byte[0]));

        return future;
    }

    @Override
    protected void onDestroyInternal() {
        // Only the activity-level observer is removed here; each TabEventObserver was registered
        // with its tab's own event manager.
        activity.getEventManager().unregister(observer);
    }

    @Override
    protected boolean onCreateInternal() {
        activity.getEventManager().register(observer);
        return false;
    }

    private final class BrowserObserver implements TabCreatedEvent.Listener {
        @Override
        public void handle(final TabCreatedEvent event) {
            // No field keeps the new observer; its constructor registers it with the tab.
            new TabEventObserver(event.getTab());
        }
    }

    private class TabEventObserver implements MainFrameRequestedEvent.Listener, PageFinishedEvent.Listener, UrlLoadPendingEvent.Listener {

        /**
         * Id of the page load being watched; null until the first MainFrameRequestedEvent arrives.
         */
        private String visiblePageLoadId;
        /**
         * The fetch in progress for the current page, or null. It is cancelled when a new page
         * load starts or when another injection begins.
         */
        private @CheckForNull AsyncFuture<String> scriptFuture = null;

        private final Tab tab;
        private final SilkScreenJavascriptCallbacks callbacks;

        public TabEventObserver(final Tab tab) {
            this.tab = tab;
            this.callbacks = new SilkScreenJavascriptCallbacks(SilkScreenBrowserActivityInterceptor.this.activity, tab);
            tab.getEventManager().register(this);
        }

        private boolean isHttpProtocol(final String url) {
            return url.startsWith("http://") || url.startsWith("https://");
        }

        /**
         * For http and https URLs the interface is added when the context wants detection for that
         * URL and removed otherwise. Other schemes leave it untouched, so an about: URL keeps
         * whatever state the last http load set.
         */
        @Override
        public void handle(UrlLoadPendingEvent event) {
            if(isHttpProtocol(event.getUrl()) && SilkScreenContext.getInstance().shouldInjectDetectionJS(event.getUrl())) {
                event.getWebView().addJavascriptInterface(callbacks, "com_amazon_cloud9_silkscreen_callbacks");
            } else if (isHttpProtocol(event.getUrl())) {
                event.getWebView().removeJavascriptInterface("com_amazon_cloud9_silkscreen_callbacks");
            }
        }

        /**
         * Injects only when the finished page belongs to the load recorded by the last main-frame
         * request and the context still wants detection for its URL.
         */
        @Override
        public void handle(final PageFinishedEvent event) {
            // Is this the page we're listening for?
            if (tab.isSamePageLoad(visiblePageLoadId) && SilkScreenContext.getInstance().shouldInjectDetectionJS(event.getUrl())) {
                injectScript();
            }
        }

        @Override
        public void handle(final MainFrameRequestedEvent event) {
            // Start monitoring for a new page load
            String newPageLoadId = event.getVisiblePageLoadId();
            // The id must be non-null, because equals is called on it next.
            assert newPageLoadId != null;
            // A repeated event for the same load changes nothing, so a fetch already running for
            // that load continues.
            if (!newPageLoadId.equals(visiblePageLoadId)) {
                cancelScript();
                this.visiblePageLoadId = newPageLoadId;
                // Keeps the JavaScript callbacks' page-load id in step with this observer's id.
                callbacks.setVisiblePageLoadId(newPageLoadId);
            }
        }

        /**
         * When no fetch is pending, this only resets the field.
         */
        private void cancelScript() {
            if (scriptFuture != null) {
                scriptFuture.cancel();
            }
            scriptFuture = null;
        }

        /**
         * Fetch the script from the script URL of SilkScreenContext and inject it into the new page.
         */
        private void injectScript() {
            // Without out-of-band request support, no script is fetched or injected.
            if (AmazonWebKitFactories.getDefaultFactory().getWebKitCapabilities().isSendOutOfBandRequestSupported()) {
                // Any earlier fetch is cancelled first, so each tab has at most one fetch in
                // flight.
                cancelScript();

                String scriptUrl = SilkScreenContext.getInstance().getScriptUrl();
                // A null script URL leaves scriptFuture null after the cancel above.
                if (scriptUrl != null) {
                    scriptFuture = loadScript(scriptUrl);
                    scriptFuture.addListener(new AsyncFuture.AbstractListener<String>() {

                        @Override
                        public void onFailure(Throwable exception) {
                            log.warn("Error retreiving client script", exception);
                        }

                        @Override
                        public void onSuccess(String script) {
                            // The script runs in whatever WebView the tab holds at the moment the
                            // fetch completes.
                            tab.getWebView().loadUrl("javascript:" + script);
                        }
                    });
                }
            }
        }
    }
}
