package com.amazon.cloud9.diagnostic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.cloud9.StricterMode;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.proxy.ProxyClient;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;

/**
 * Get latency information by loading a webpage
 */
public class LoadWebpageDiagnosticTask implements DiagnosticTask {

    /**
     * How long we wait for the page to finish loading.
     */
    private static final int PAGE_LOAD_TIMEOUT_SECONDS = 30;

    /**
     * Describes cloud status for local proxy
     *
     */
    public static enum CloudStatus {
        OnCloudSSL, OnCloudNoSSL, OffCloud
    }

    /**
     * Activity
     */
    private final Activity activity;

    /**
     * Cloud Status
     */
    private final CloudStatus cloudStatus;

    /**
     * WebView Settings
     */
    private final WebViewSettings settings;

    /**
     * URL to load
     */
    private final String url;

    /**
     * Creates a LoadWebpageDiagnosticTask
     *
     * @param activity Activity
     * @param settings WebView settings
     * @param cloudStatus Status for local proxy
     * @param url URL to load
     */
    public LoadWebpageDiagnosticTask(Activity activity, WebViewSettings settings, CloudStatus cloudStatus, String url) {
        this.activity = activity;
        this.cloudStatus = cloudStatus;
        this.settings = settings;
        this.url = url;
    }

    @Override
    public void execute(final DiagnosticTaskLogger diagnosticLogger, final AsyncFuture<Void> taskSuiteCompleteFuture) throws Exception {
        diagnosticLogger.info("Running task:" + LoadWebpageDiagnosticTask.class.getSimpleName());
        // Starts as null so that if reading the settings throws, the finally block passes null to
        // useLocalProxy and leaves the proxy alone.
        CloudStatus cloudStatusPriorToTask = null;
        try {
            if (settings.useCloud9Proxy()) {
                if (settings.useCloud9ProxySecureConnection()) {
                    cloudStatusPriorToTask = CloudStatus.OnCloudSSL;
                } else {
                    cloudStatusPriorToTask = CloudStatus.OnCloudNoSSL;
                }
            } else {
                cloudStatusPriorToTask = CloudStatus.OffCloud;
            }

            // The proxy is switched before the load so that the page goes through the requested
            // cloud status.
            useLocalProxy(activity, cloudStatus, diagnosticLogger);

            loadUrl(diagnosticLogger, taskSuiteCompleteFuture, url);
        }
        catch (Exception error) {
            diagnosticLogger.error("An error occurred while executing task:" + getClass(), error);
            // Rethrown after logging; the finally block still restores the prior proxy status.
            throw error;
        }
        finally {
            //Restore the proxy to its prior settings
            useLocalProxy(activity, cloudStatusPriorToTask, diagnosticLogger);
            diagnosticLogger.info("Task completed!");
        }
    }


    private void loadUrl(DiagnosticTaskLogger diagnosticLogger,
            final AsyncFuture<Void> taskSuiteCompleteFuture,
            String url) throws Exception {
        // Count of 1: page finished, load error or cancel each release it, and later countDown
        // calls have no effect.
        final CountDownLatch pageLoadlatch = new CountDownLatch(1);
        final DiagnosticWebViewClient diagnosticWebViewClient = new DiagnosticWebViewClient(diagnosticLogger, pageLoadlatch);

        final LoadWebpageJob pageLoadJob = new LoadWebpageJob(diagnosticWebViewClient,
                activity,
                url,
                taskSuiteCompleteFuture);

        diagnosticLogger.info("Loading url:" + url + " " + cloudStatus);
        try {
            //Dont start the job if the Future has already been cancelled!
            if(!taskSuiteCompleteFuture.isCanceled()) {
                // When this is skipped, the wait below ends only through the job's cancel or the
                // 30-second timeout.
                activity.runOnUiThread(pageLoadJob);
            }
            diagnosticLogger.info("Waiting for page to complete loading");

            // WebViewClient callbacks arrive on the UI thread, so this wait must run off it or it
            // always times out. A timeout is only logged, not thrown.
            if (!pageLoadlatch.await(PAGE_LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                diagnosticLogger.info("Page timed out while loading " + url + " !");
            } else {
                diagnosticLogger.info("Page load job finished in a timely manner.");
            }
        } catch (Exception e) {
            // Load failures are logged and swallowed here, so execute does not rethrow them.
            diagnosticLogger.error("An error occurred while loading url:" + url, e);
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        finally{
            //Make sure to clean up our webview object unconditionally.
            pageLoadJob.cancel();
        }
    }


    /**
     * A null status does nothing, which is how the restore step is skipped when the prior status
     * was never read.
     */
    private static void useLocalProxy(final Activity activity, final CloudStatus status, final DiagnosticTaskLogger diagnosticLogger) {
        if (status != null) {
            final CountDownLatch useLocalProxyLatch = new CountDownLatch(1);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        diagnosticLogger.info("Waiting for local proxy");
                        ProxyClient client = new ProxyClient(activity);
                        if (status.equals(CloudStatus.OffCloud)) {
                            diagnosticLogger.info("Disabling the proxy");
                            client.onCloudDisabled();
                            diagnosticLogger.info("Proxy has been disabled");
                        }
                        else {
                            diagnosticLogger.info("Enabling the proxy");
                            // Passes true for OnCloudSSL and false for OnCloudNoSSL.
                            client.onCloudEnabled(!status.equals(CloudStatus.OnCloudNoSSL));
                            diagnosticLogger.info("Proxy has been set to " + status + ". Spdy healthy:" + client.isSpdyHealthy());
                        }
                    } catch (Exception e) {
                        diagnosticLogger.error("Exception", e);
                    } finally {
                        // Counted down even after an exception, so the caller does not wait the
                        // full 5 seconds.
                        useLocalProxyLatch.countDown();
                    }
                }
            });
            try {
                // On timeout the caller continues without knowing the proxy state; the posted
                // runnable may still run later.
                if (useLocalProxyLatch.await(5, TimeUnit.SECONDS)) {
                    diagnosticLogger.info("Local proxy set to " + status + " in a timely manner.");
                } else {
                    diagnosticLogger.error("Timed out while setting proxy to " + status);
                }
            } catch (InterruptedException ie) {
                diagnosticLogger.error("Interrupted while setting Local Proxy", ie);
                // Restores the interrupt flag that await cleared.
                Thread.currentThread().interrupt();
            }
        }
    }


    /**
     * Loads a webpage on the UI thread
     */
    private static class LoadWebpageJob implements Runnable {

        /** WebViewClient to notify when the page is done. */
        private final DiagnosticWebViewClient client;

        /** The URL to load. */
        private final String url;

        /** Activity to attach the WebView to. */
        private final Activity activity;

        /**
         * The WebView which is attached to the Activity during execution. This pointer is null
         * prior to execution.
         */
        private @CheckForNull WebView view;

        public LoadWebpageJob(DiagnosticWebViewClient client,
                final Activity activity, String url,
                AsyncFuture<Void> taskSuiteCompleteFuture) {
            this.client = client;
            this.url = url;
            this.activity = activity;
            // Any completion of the suite future (success, failure or cancellation) cancels the
            // job, which releases the latch and destroys the WebView.
            taskSuiteCompleteFuture.addListener(new AsyncFuture.Listener<Void>() {
                @Override
                public void onSuccess(Void value) {
                    LoadWebpageJob.this.cancel();
                }

                @Override
                public void onFailure(Throwable exception) {
                    LoadWebpageJob.this.cancel();
                }

                @Override
                public void onCancellation() {
                    LoadWebpageJob.this.cancel();
                }
            });
        }

        /**
         * Construct a WebView, bind a WebViewClient to it and launch the load URL on the UI thread.
         */
        @Override
        public void run() {
            // A WebView must be created and used on the main thread.
            StricterMode.expectMainThread();
            WebView view = new WebView(activity);
            // Stored before loading so that cancel can destroy this view.
            this.view = view;
            view.setWebViewClient(client);
            // Clear history and cache so the page is loaded fresh.
            view.clearHistory();
            view.clearCache(true);
            this.view.loadUrl(url);
        }

        /**
         * Cancel this job and destroy the WebView
         * if it was executed.
         */
        public void cancel() {
            //Always dispatch the cleanup to the UI thread
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // view stays null when the job never ran, so there is nothing to destroy.
                    if (view != null) {
                        view.destroy();
                    }
                }
            });
            // Releases the waiting thread right away rather than waiting for the UI thread.
            client.cancel();
        }
    }

    /**
     * WebViewClient that logs page load events and releases a latch when loading ends.
     */
    static class DiagnosticWebViewClient extends WebViewClient
    {

        /** DiagnosticTaskLogger for logging output. */
        private final DiagnosticTaskLogger diagnosticLogger;

        /** Latch that is tripped when the page finishes loading, fails or is cancelled. */
        private final CountDownLatch latch;

        /** Start time for a page load. */
        private long pageLoadStartTime;

        DiagnosticWebViewClient(DiagnosticTaskLogger diagnosticLogger, CountDownLatch latch) {
            this.diagnosticLogger = diagnosticLogger;
            this.latch = latch;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Measured from the last onPageStarted; for example 1,500,000,000 ns is logged as 1500
            // ms.
            long pageLoadEndTime = System.nanoTime() - pageLoadStartTime;
            diagnosticLogger.info("Finished loading " + url + " took " + TimeUnit.NANOSECONDS.toMillis(pageLoadEndTime) + " ms");
            latch.countDown();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            diagnosticLogger.info("Resource loaded:" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            long pageLoadEndTime = System.nanoTime() - pageLoadStartTime;
            diagnosticLogger.info("Error loading " + failingUrl + " took " + TimeUnit.NANOSECONDS.toMillis(pageLoadEndTime)
                    + " ms errorCode: " + errorCode
                    + " description:" + description);
            // An error also releases the latch so the waiter does not sit out the timeout.
            latch.countDown();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false; // Return false to allow the WebView to display the page
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // Reset on every page start, so the time covers only the latest page.
            pageLoadStartTime = System.nanoTime();
            diagnosticLogger.info("Loading page " + url);
        }

        /**
         * Cancels waiting on this diagnostic
         */
        public void cancel() {
            // The count never goes below zero, so repeated cancels are harmless.
            latch.countDown();
        }
    }

}
