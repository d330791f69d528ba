/*
 * Loads the URL of one saved-page row in an offscreen web view and then saves the page, keeping
 * the row's download status and progress current. onHandleIntent runs on the IntentService worker
 * thread. It reads the row, marks it as downloading and builds and loads the web view on the main
 * thread. It then blocks on a one-count latch shared by both clients and a progress task, and
 * destroys the web view afterwards. Page-load progress is scaled into the first 90 percent, and
 * the save is handed that same 90 as its starting point.
 */
package com.amazon.cloud9;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

import com.amazon.android.webkit.AmazonHttpAuthHandler;
import com.amazon.android.webkit.AmazonSslErrorHandler;
import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewClient;
import com.amazon.cloud9.android.os.Handlers;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.provider.BrowserProviderClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A service to load a page for a saved page that was added to the queue. This collects the data to
 * save.
 */
@NonnullByDefault
public class SavedPageLoaderService extends IntentService {

    /**
     * The Logger.
     */
    private static final Logger log = LoggerFactory.getLogger(SavedPageLoaderService.class);

    /**
     * The saved page id extra parameter.
     */
    private static final String EXTRA_SAVED_PAGE_ID = "saved_page_id";

    /**
     * The name of the referer header.
     */
    private static final String REFERER_HEADER = "Referer";

    /**
     * The time to wait after the page finishes loading before saving the page.
     */
    private static final long SAVE_PAGE_DELAY_MILLIS = 2000;

    /**
     * The time to wait before giving up on saving the page.
     */
    private static final long SAVE_PAGE_TIMEOUT_MILLIS = TimeUnit.MILLISECONDS.convert(3,
            TimeUnit.MINUTES);

    /**
     * The percent of bar that should be used for progress before actually saving the page.
     */
    private static final int PERCENT_OF_TOTAL_PROGRESS_FOR_PAGE_LOAD = 90;

    /**
     * The minimum time between progress updates written to the db.
     */
    private static final int PROGRESS_UPDATE_DELAY_MILLIS = 1000;

    /**
     * Constructs the page saving service.
     */
    public SavedPageLoaderService() {
        // The string names the IntentService worker thread.
        super("SavedPageLoaderService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This runs before any intent is handled, and onHandleIntent relies on the
        // BrowserProviderClient and WebViewSettings instances.
        BrowserApplication.fromAndroidContext(this).initializeIfNeeded();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // -1 is returned when the extra is absent, so a row whose id really is -1 can never be
        // loaded.
        final long savedPageId = intent.getLongExtra(EXTRA_SAVED_PAGE_ID, -1);
        if (savedPageId == -1) {
            log.error("No saved page id extra specified in intent");
            return;
        }

        BrowserProviderClient provider = BrowserProviderClient.getInstance();
        // The columns are requested as url then referer, which is why indices 0 and 1 are read
        // below.
        Cursor cursor = provider.findSavedPageById(savedPageId, new String[] { "url", "referer" });
        final String url;
        final String referer;
        try {
            // A null or empty cursor is taken to mean the row was deleted before the service got
            // to it.
            if (cursor != null && cursor.moveToFirst()) {
                url = cursor.getString(0);
                referer = cursor.getString(1);
            } else {
                log.info("Skipping deleted saved page for ID " + savedPageId);
                return;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (url == null || url.isEmpty()) {
            log.error("No url found for saved page with ID " + savedPageId);
            return;
        }

        // Mark the saved page as being downloaded.
        if (!provider.updateSavedPageDownloadStatus(savedPageId, 192)) {
            // A false return from the status update is also read as the row being gone.
            log.info("Skipping deleted saved page for ID " + savedPageId);
            return;
        }

        // The latch has one count. Whichever comes first of a finished save, a load error, a
        // deleted row or the timeout releases it. Later events see a count of 0 and do nothing.
        final CountDownLatch loadingInProgressLatch = new CountDownLatch(1);
        // The web view is created on the main thread but destroyed after the worker's wait, so the
        // reference is handed across threads here. It stays null if the creation runnable never
        // ran, which the destroy step checks for.
        final AtomicReference<AmazonWebView> webViewRef = new AtomicReference<AmazonWebView>();

        // The web view is built, configured and loaded on the main thread, while this worker
        // thread only waits on the latch.
        Handlers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AmazonWebView webView = AmazonWebKitFactories.getDefaultFactory().createWebView(
                        SavedPageLoaderService.this, 0, null, false, (Bundle) null);
                webViewRef.set(webView);

                // Both clients get the same latch, so either one can end the worker's wait.
                webView.setWebViewClient(new SavingWebViewClient(savedPageId,
                        loadingInProgressLatch));
                webView.setWebChromeClient(new SavingWebChromeClient(savedPageId,
                        loadingInProgressLatch));

                WebViewSettings.getInstance().applySettings(webView.getSettings());

                Map<String, String> extraHeaders = new HashMap<String, String>();
                // The Referer header is sent only when the row stored one.
                if (referer != null) {
                    extraHeaders.put(REFERER_HEADER, referer);
                }
                webView.loadUrl(url, extraHeaders);
            }
        });

        try {
            // The timeout is 3 minutes, or 180000 ms. On timeout the latch is released and the
            // page is marked failed.
            if (!loadingInProgressLatch.await(SAVE_PAGE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)) {
                // Counting down after a timeout makes later callbacks see 0, so a delayed
                // onPageFinished save does not start and fail() does not mark the row a second
                // time.
                loadingInProgressLatch.countDown();
                markSavedPageAsFailed(savedPageId);
            }
        } catch (InterruptedException e) {
            log.debug(e.toString());
            // The interrupt flag is restored before the row is marked failed and the web view is
            // torn down.
            Thread.currentThread().interrupt();
            markSavedPageAsFailed(savedPageId);
        }

        // This runs after every outcome of the wait (saved, failed, row deleted, timed out or
        // interrupted).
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

    /**
     * Starts the page load.
     */
    public static void startPageLoad(Context context, long savedPageId) {
        Intent intent = new Intent(context, SavedPageLoaderService.class);
        intent.putExtra(EXTRA_SAVED_PAGE_ID, savedPageId);
        context.startService(intent);
    }

    private static void markSavedPageAsFailed(final long savedPageId) {
        // The status write runs on a pool thread and is not awaited, so it is never done on the
        // main thread when called from the web view client.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Failed download status.
                BrowserProviderClient.getInstance().updateSavedPageDownloadStatus(savedPageId, 495);
            }
        });
    }

    private static class SavingWebChromeClient extends AmazonWebChromeClient {

        private final long savedPageId;
        private final CountDownLatch latch;

        /**
         * Starting at 0 lets the first progress event through.
         */
        private long uptimeOfLastProgressUpdateMillis = 0;

        public SavingWebChromeClient(long savedPageId, CountDownLatch latch) {
            this.savedPageId = savedPageId;
            this.latch = latch;
        }

        @Override
        public void onProgressChanged(AmazonWebView view, int newProgress) {
            long uptimeMillis = SystemClock.uptimeMillis();
            // Writes are throttled to at most one per second of uptime. For example, after a write
            // at 5000 ms, an event at 5800 ms is dropped and one at 6001 ms is written.
            if (uptimeMillis > uptimeOfLastProgressUpdateMillis + PROGRESS_UPDATE_DELAY_MILLIS) {
                uptimeOfLastProgressUpdateMillis = uptimeMillis;

                // newProgress 50 becomes 50 * 0.9 = 45, and 100 becomes 90, which leaves the last
                // 10 percent for the save itself.
                final double scaledProgress =
                        (newProgress * (PERCENT_OF_TOTAL_PROGRESS_FOR_PAGE_LOAD / 100.0d));
                new ProgressUpdateAsyncTask(savedPageId, latch,
                        (int) scaledProgress).execute();
            }
        }
    }

    private class SavingWebViewClient extends AmazonWebViewClient {

        private final long savedPageId;
        private final CountDownLatch latch;

        /**
         * This flag keeps a second onPageFinished from starting another save. It is only read and
         * written on the main thread.
         */
        private boolean saveStarted = false;

        public SavingWebViewClient(long savedPageId, CountDownLatch latch) {
            this.savedPageId = savedPageId;
            this.latch = latch;
        }

        /**
         * The count check means only the first of an error or a timeout marks the row failed, and
         * any later call does nothing.
         */
        private void fail(AmazonWebView webView) {
            if (latch.getCount() != 0) {
                latch.countDown();
                markSavedPageAsFailed(savedPageId);
            }
        }

        @Override
        public void onPageFinished(final AmazonWebView webView, String url) {
            if (latch.getCount() != 0) {
                // The save waits 2000 ms after the page finishes. The latch is checked again
                // inside the runnable because an error, a timeout or a deleted row may have
                // released it during the delay.
                Handlers.MAIN_THREAD.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (latch.getCount() != 0 && !saveStarted) {
                            saveStarted = true;
                            AsyncFuture<Void> future = SavedPages.savePageWithoutInitialToast(
                                    savedPageId, PERCENT_OF_TOTAL_PROGRESS_FOR_PAGE_LOAD,
                                    SavedPageLoaderService.this, webView, false);
                            future.addListener(new AsyncFuture.CompletionListener<Void>() {
                                @Override
                                protected void onCompletion() {
                                    // Completion of the save future is what releases the worker in
                                    // the normal case.
                                    latch.countDown();
                                }
                            });
                        }
                    }
                }, SAVE_PAGE_DELAY_MILLIS);
            }
        }

        @Override
        public void onReceivedError(AmazonWebView webView, int errorCode, String description,
                String failingUrl) {
            // A load error ends the wait and marks the row failed.
            fail(webView);
        }

        @Override
        public void onReceivedSslError(AmazonWebView webView, AmazonSslErrorHandler handler,
                SslError error) {
            // An SSL error is handled like a load error.
            fail(webView);
        }

        @Override
        public void onReceivedHttpAuthRequest(AmazonWebView webView, AmazonHttpAuthHandler handler,
                String host, String realm) {
            // An HTTP auth request is also handled like a load error, so pages behind
            // authentication are never saved.
            fail(webView);
        }
    }

    private static class ProgressUpdateAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private final long savedPageId;
        private final CountDownLatch latch;
        private final int progress;

        public ProgressUpdateAsyncTask(long savedPageId, CountDownLatch latch, int progress) {
            this.savedPageId = savedPageId;
            this.latch = latch;
            this.progress = progress;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The boolean is the provider's answer to the progress write, and onPostExecute treats
            // it as whether the row still exists.
            return BrowserProviderClient.getInstance().updateSavedPageDownloadProgress(
                    savedPageId, progress);
        }

        @Override
        protected void onPostExecute(Boolean savedPageExists) {
            // If the row has been deleted, the latch is released so the worker stops waiting, and
            // the row is not marked failed.
            if (!savedPageExists) {
                latch.countDown();
            }
        }
    }
}
