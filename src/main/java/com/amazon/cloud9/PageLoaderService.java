package com.amazon.cloud9;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.amazon.android.webkit.AmazonHttpAuthHandler;
import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.provider.BrowserProviderClient;

import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements a simple headless browser. This is used to load web pages and perform some operation, while the user's
 * browser isn't active.  Actions are specified via a member of {@link PageFinishedAction} and handled in
 * {@link #onHandleIntent(android.content.Intent)}.  Each action is executed when a given page has finished loading.
 * The URL for loading purposes is specified in an extra for the given intent.  See {@link #EXTRA_URL} for more
 * information.
 *
 */
public class PageLoaderService extends IntentService {

    private static final Logger log = LoggerFactory.getLogger(PageLoaderService.class);

    /**
     * Constructor.
     */
    public PageLoaderService() {
        super("PageLoaderService");
    }

    /**
     * Extra containing a constant of type {@link PageFinishedAction}.  See individual actions for more information
     * about how they respond.
     */
    public static final String EXTRA_ACTION = "action";

    /**
     * Extra containing the URL to load for the given page.
     */
    public static final String EXTRA_URL = "url";

    /**
     * Implement {@link #onPageFinished(android.content.Context, AmazonWebView, String, CountDownLatch)} for each
     * action's behavior upon page completion.
     */
    public enum PageFinishedAction {
        /**
         * Save page action.
         */
        SAVED_PAGE {
            @Override
            protected void onPageFinished(final Context context, final AmazonWebView webview,
                                          final String url, final CountDownLatch operationFinishedLatch) {
                // Every outcome releases the latch, so the worker thread waiting in onHandleIntent
                // always resumes once the save ends.
                // The page gets its saved page record, then is saved from the web view.
                final long savedPageId = BrowserProviderClient.getInstance().insertSavedPage(
                        url, webview.getTitle(), null, false);
                AsyncFuture<Void> savePageResult =
                        SavedPages.savePageWithoutInitialToast(savedPageId, 0, context, webview, false);
                savePageResult.addListener(new AsyncFuture.Listener<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                        operationFinishedLatch.countDown();
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        operationFinishedLatch.countDown();
                    }

                    @Override
                    public void onCancellation() {
                        operationFinishedLatch.countDown();
                    }
                });
            }
        };

        /**
         * Perform operations upon completion of page load.
         *
         * @param context         application context
         * @param webview         web view to perform actions
         * @param url             url of the page
         * @param operationFinishedLatch  latch to count down when action is complete
         */
        protected abstract void onPageFinished(Context context, AmazonWebView webview,
                                               String url, CountDownLatch operationFinishedLatch);
    }

    private Handler uiThreadHandler;
    private AmazonWebView webView;
    private boolean pageLoadedWithoutError = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; this service is used only through started intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate on the main thread, so posted work runs there. The web view is
        // created, used and destroyed only through this handler.
        uiThreadHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiThreadHandler = null;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final PageFinishedAction finishedAction;
        try {
            // A missing action name throws NullPointerException and an unknown one throws
            // IllegalArgumentException. Both drop the intent.
            finishedAction = PageFinishedAction.valueOf(intent.getStringExtra(EXTRA_ACTION));
        } catch (IllegalArgumentException e) {
            log.debug("Intent to PageLoaderService does not recognise action specified. " + e.toString());
            return;
        } catch (NullPointerException e) {
            log.debug("Intent to PageLoaderService does not specify action. " + e.toString());
            return;
        }

        // Intents are handled one after another on the same instance, so the error flag is reset
        // for each one.
        pageLoadedWithoutError = true;

        // The worker thread blocks on this latch until the action completes or a failed load
        // releases it.
        final CountDownLatch operationFinishedLatch = new CountDownLatch(1);
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                webView = AmazonWebKitFactories.getDefaultFactory().createWebView(PageLoaderService.this,
                        getResources().getColor(R.color.black), null, false, (Bundle) null);

                webView.setWebViewClient(new AmazonWebViewClient() {
                    @Override
                    public void onPageFinished(AmazonWebView webview, String url) {
                        // An error earlier in the load skips the action and only releases the
                        // waiting thread.
                        if (!pageLoadedWithoutError) {
                            operationFinishedLatch.countDown();
                        } else if(operationFinishedLatch.getCount() != 0) {
                            finishedAction.onPageFinished(PageLoaderService.this, webview, url,
                                    operationFinishedLatch);
                        }
                    }

                    @Override
                    public void onReceivedError(AmazonWebView view, int errorCode, String description,
                                                String failingUrl) {
                        // These callbacks only set the flag. The latch is released at the next
                        // onPageFinished.
                        pageLoadedWithoutError = false;
                    }

                    @Override
                    public void onReceivedSslError(AmazonWebView webView, AmazonSslErrorHandler sslErrorHandler,
                                                   SslError sslError) {
                        pageLoadedWithoutError = false;
                        sslErrorHandler.cancel();
                    }

                    @Override
                    public void onReceivedHttpAuthRequest(AmazonWebView view, AmazonHttpAuthHandler handler,
                                                          String host, String realm) {
                        pageLoadedWithoutError = false;
                        handler.cancel();
                    }
                });
                webView.loadUrl(intent.getStringExtra(EXTRA_URL));
            }
        });

        try {
            // Waits without a time limit. Only the action or an errored load releases it.
            operationFinishedLatch.await();
        } catch (InterruptedException e) {
            log.debug(e.toString());
            // The interrupt status is restored, and the web view is still destroyed below.
            Thread.currentThread().interrupt();
        }

        // The web view is destroyed on the main thread once the operation is over, so each intent
        // gets a new one.
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.destroy();
                webView = null;
            }
        });

    }
}
