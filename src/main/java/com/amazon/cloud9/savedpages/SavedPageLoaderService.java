/*
 * Loads a saved page's URL in an off-screen web view and saves it, one request at a time on the
 * IntentService worker thread. onHandleIntent reads the row's URL and referer, sets its download
 * status, then creates the web view and its two clients on the main thread and blocks on a
 * one-count latch. The clients share that latch with the worker: a finished page schedules a
 * delayed save that releases it when done, while load errors and failed progress writes release it
 * at once and record status 495. Each client checks the latch count first, so once it reaches zero
 * later callbacks do nothing, and the worker then destroys the web view on the main thread.
 */
package com.amazon.cloud9.savedpages;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.android.os.Handlers;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.provider.BrowserProviderClient;
import com.amazon.android.webkit.AmazonHttpAuthHandler;
import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NonnullByDefault
public class SavedPageLoaderService extends IntentService {
    private static final Logger log =
        LoggerFactory.getLogger(SavedPageLoaderService.class);

    /**
     * Intent extra carrying the row id; startPageLoad sets it and onHandleIntent reads it with -1
     * as the missing value.
     */
    private static final String EXTRA_SAVED_PAGE_ID = "saved_page_id";
    private static final String REFERER_HEADER = "Referer";

    /**
     * Wait after a page finishes loading before the save starts; public so other code can use the
     * same delay.
     */
    public static final long SAVE_PAGE_DELAY_MILLIS = TimeUnit.MILLISECONDS.convert(2L, TimeUnit.SECONDS);

    /**
     * Longest time the worker blocks on the latch for one page: 3 minutes, or 180000 ms.
     */
    private static final long SAVE_PAGE_TIMEOUT_MILLIS = TimeUnit.MILLISECONDS.convert(3L, TimeUnit.MINUTES);

    private static final int PROGRESS_UPDATE_DELAY_MILLIS = 1000;
    /**
     * Share of the progress range given to the page load itself; web view progress 0 to 100 is
     * scaled to 0 to 90.
     */
    private static final int PERCENT_OF_TOTAL_PROGRESS_FOR_PAGE_LOAD = 90;

    /**
     * Runs the provider write on the AsyncTask pool so callers on the main thread or the worker do
     * not block on it; the result of the write is not checked.
     */
    private static void markSavedPageAsFailed(final long savedPageId) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                BrowserProviderClient.getInstance().updateSavedPageDownloadStatus(savedPageId, 495);
            }
        });
    }

    public SavedPageLoaderService() {
        super("SavedPageLoaderService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application setup is run before any intent is handled, since the provider client is used
        // right away in onHandleIntent.
        BrowserApplication.fromAndroidContext(this).initializeIfNeeded();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long savedPageId = intent.getLongExtra(EXTRA_SAVED_PAGE_ID, -1);
        if (savedPageId == -1) {
            log.error("No saved page id extra specified in intent");
        } else {
            BrowserProviderClient provider = BrowserProviderClient.getInstance();
            // Only url and referer are fetched, so they are columns 0 and 1 in that order; no row
            // means the page was removed after the request was queued.
            Cursor savedPageCursor = provider.findSavedPageById(savedPageId, new String[]{"url", "referer"});
            String url, referer;
            try {
                if (savedPageCursor != null && savedPageCursor.moveToFirst()) {
                    url = savedPageCursor.getString(0);
                    referer = savedPageCursor.getString(1);
                } else {
                    log.info("Skipping deleted saved page for ID " + savedPageId);
                    return;
                }
            } finally {
                if (savedPageCursor != null) {
                    savedPageCursor.close();
                }
            }

            if (url == null || url.isEmpty()) {
                log.error("No url found for saved page with ID " + savedPageId);
                return;
            }

            // A false result means no row was updated, which is taken as the page having been
            // deleted, so nothing is loaded.
            boolean success = provider.updateSavedPageDownloadStatus(savedPageId, 192);
            if (!success) {
                log.info("Skipping deleted saved page for ID " + savedPageId);
                return;
            }
            // Counted down exactly when the save completes, the load fails, a progress write
            // fails, or the wait times out. The worker thread waits on it.
            final CountDownLatch loadingInProgressLatch = new CountDownLatch(1);
            // Hands the web view from the main thread, where it is created, to the later
            // main-thread cleanup; it stays null if creation never ran.
            final AtomicReference<AmazonWebView> webViewRef = new AtomicReference<>();
            // Web views are created, configured and loaded on the main thread, while this worker
            // only waits.
            Handlers.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AmazonWebView webView = AmazonWebKitFactories.getDefaultFactory()
                        .createWebView(SavedPageLoaderService.this, 0, null, false, false);
                    webViewRef.set(webView);
                    webView.setWebViewClient(new SavingWebViewClient(savedPageId, loadingInProgressLatch));
                    webView.setWebChromeClient(
                        new SavingWebChromeClient(savedPageId, loadingInProgressLatch));
                    WebViewSettings.getInstance().applySettings(webView.getSettings());
                    Map<String, String> additionalHttpHeaders = new HashMap<>();
                    if (referer != null) {
                        additionalHttpHeaders.put(REFERER_HEADER, referer);
                    }
                    // The Referer header is sent only when the row has one stored.
                    webView.loadUrl(url, additionalHttpHeaders);
                }
            });
            try {
                // On timeout the latch is released and the page is marked failed, and the web view
                // is still destroyed below.
                if (!loadingInProgressLatch.await(SAVE_PAGE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)) {
                    // Bringing the count to zero makes the clients' getCount checks skip any later
                    // save or failure marking for this page.
                    loadingInProgressLatch.countDown();
                    markSavedPageAsFailed(savedPageId);
                }
            } catch (InterruptedException e) {
                log.debug(e.toString());
                // Restores the interrupt flag that await cleared so the worker thread still sees
                // the interruption.
                Thread.currentThread().interrupt();
                markSavedPageAsFailed(savedPageId);
            }
            // Destroyed on the main thread like all other web view calls, whether the latch was
            // released, timed out or interrupted.
            Handlers.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AmazonWebView webView = webViewRef.get();
                    if (webView != null) {
                        webView.destroy();
                    }
                }
            });
        }
    }

    private class SavingWebViewClient extends AmazonWebViewClient {
        private final long savedPageId;
        private final CountDownLatch latch;

        /**
         * Guards against a second save when onPageFinished fires more than once, for example after
         * a redirect; it is only read and set in main-thread runnables.
         */
        private boolean saveStarted = false;

        public SavingWebViewClient(long savedPageId, CountDownLatch latch) {
            this.savedPageId = savedPageId;
            this.latch = latch;
        }

        /**
         * Only the first failure counts down and marks the row; once the latch is zero, later
         * errors and a finished save are ignored.
         */
        private void fail(AmazonWebView view) {
            if (latch.getCount() != 0) {
                latch.countDown();
                markSavedPageAsFailed(savedPageId);
            }
        }

        @Override
        public void onPageFinished(final AmazonWebView webView, String url) {
            if (latch.getCount() != 0) {
                // The save is posted 2 seconds later so the page can settle; by then the latch may
                // have been released, so the count is checked again in the runnable.
                Handlers.MAIN_THREAD.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (latch.getCount() != 0 && !saveStarted) {
                            saveStarted = true;
                            // Only the id of this placeholder is meaningful; the other fields are
                            // empty because the save works from the row id and the web view.
                            SavedPage dummy = new SavedPage(savedPageId, "", "", "", "", 0, SavedPage.Status.COMPLETE, 100);
                            SavedPages.savePageWithoutInitialToast(dummy, PERCENT_OF_TOTAL_PROGRESS_FOR_PAGE_LOAD, SavedPageLoaderService.this, webView).addListener(new AsyncFuture.CompletionListener<Void>() {
                                @Override
                                protected void onCompletion() {
                                    // Releases the worker once the save future completes, which
                                    // then destroys the web view.
                                    latch.countDown();
                                }
                            });
                        }
                    }
                }, SAVE_PAGE_DELAY_MILLIS);
            }
        }

        @Override
        public void onReceivedError(AmazonWebView webView, int errorCode, String description, String failingUrl) {
            fail(webView);
        }

        @Override
        public void onReceivedSslError(AmazonWebView webView, AmazonSslErrorHandler authHandler, SslError error) {
            fail(webView);
        }

        @Override
        public void onReceivedHttpAuthRequest(AmazonWebView webView, AmazonHttpAuthHandler authHandler, String host, String realm) {
            fail(webView);
        }
    }

    private static class SavingWebChromeClient extends AmazonWebChromeClient {
        private final long savedPageId;
        private final CountDownLatch latch;
        private long uptimeOfLastProgressUpdateMillis = 0;

        public SavingWebChromeClient(long savedPageId, CountDownLatch latch) {
            this.savedPageId = savedPageId;
            this.latch = latch;
        }

        @Override
        public void onProgressChanged(AmazonWebView view, int newProgress) {
            long uptimeNowMillis = SystemClock.uptimeMillis();
            // Throttles provider writes to at most one per second of uptime; an update 400 ms
            // after the last one is dropped.
            if (uptimeNowMillis > uptimeOfLastProgressUpdateMillis + PROGRESS_UPDATE_DELAY_MILLIS) {
                uptimeOfLastProgressUpdateMillis = uptimeNowMillis;
                // Scales progress into the page-load share, for example 50 becomes 0.9 × 50 = 45,
                // truncated to an int.
                double adjustedProgress = (PERCENT_OF_TOTAL_PROGRESS_FOR_PAGE_LOAD * 0.01) * newProgress;
                new ProgressUpdateAsyncTask(savedPageId, latch, (int) adjustedProgress).execute();
            }
        }
    }

    private static class ProgressUpdateAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private final long savedPageId;
        private final int progress;
        private final CountDownLatch latch;

        public ProgressUpdateAsyncTask(long savedPageId, CountDownLatch latch, int progress) {
            this.savedPageId = savedPageId;
            this.latch = latch;
            this.progress = progress;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return BrowserProviderClient.getInstance().updateSavedPageDownloadProgress(savedPageId, progress);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // A failed progress write, such as for a deleted row, releases the worker early
            // without marking the page as failed.
            if (!success) {
                latch.countDown();
            }
        }
    }

    /**
     * Queues one load request for the given row; IntentService runs queued requests one after
     * another on its worker thread.
     */
    public static void startPageLoad(Context context, long savedPageId) {
        Intent startService = new Intent(context, SavedPageLoaderService.class);
        startService.putExtra(EXTRA_SAVED_PAGE_ID, savedPageId);
        context.startService(startService);
    }
}
