/*
 * Routes browser downloads to one of three places: another app that can view the URL, the
 * saved-pages feature for HTML pages, or the platform DownloadManager writing into the public
 * Downloads directory. Each web view gets a delegate when it is created. When a page asks for a
 * GET download, the delegate first tries an external app, then either asks the user or downloads
 * directly, depending on a stored preference. Calls to the public downloadToFile instead probe the
 * URL with an HTTP HEAD request to guess the media type. Failed downloads can be re-enqueued by id
 * through retryDownload, and each path into the DownloadManager queue first checks that external
 * storage is mounted.
 */
package com.amazon.cloud9.downloads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.Toast;

import com.amazon.android.webkit.AmazonDownloadDelegate;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.BrowserUiFeatures;
import com.amazon.cloud9.DownloadsProviderUtils;
import com.amazon.cloud9.Files;
import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.browsing.BrowserActivity;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.concurrency.AsyncFutureTask;
import com.amazon.cloud9.event.WebViewCreatedEvent;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.net.HttpClientHelper;
import com.amazon.cloud9.net.InstrumentedAndroidHttpClient;
import com.amazon.cloud9.savedpages.SavedPagesUi;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.message.BasicHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.impl.Cloud9Logger;

/**
 * Utility class for Downloads.
 */
public class Downloads {

    private static final Logger log = LoggerFactory.getLogger(Downloads.class);

    /**
     * Ids of downloads whose retry has started but not yet finished. retryDownload uses this set
     * to ignore repeated requests for the same id, and removes the id when the lookup finds
     * nothing or the re-enqueue future completes.
     */
    private static final Set<Long> downloadsAwaitingRetry = new HashSet<Long>();

    /** Media types that should cause a page to be saved. */
    private static final Set<String> pageMediaTypes;
    static {
        Set<String> mediaTypes = new HashSet<String>();
        mediaTypes.add("text/html");
        mediaTypes.add("application/xhtml+xml");
        pageMediaTypes = Collections.unmodifiableSet(mediaTypes);
    }

    /**
     * These column positions must match the order of the projection in fetchUrlAndMimeType, which
     * lists "uri" first and "mimetype" second.
     */
    private static final int RETRY_URL_INDEX = 0;
    private static final int RETRY_MIME_TYPE_INDEX = 1;

    /**
     * When true, the default when unset, the user is asked before each web-view download. The
     * confirm dialog's checkbox stores the inverse of its checked state here.
     */
    public static final String PREF_ENABLE_DOWNLOAD_PROMPT = "enable_download_prompt";

    private Downloads() {
    }

    /**
     * Only web views created after this registration receive a delegate. Each one gets its own
     * delegate bound to that web view, so the delegate can stop that view and close its tab.
     */
    public static void attachDownloadDelegates(final BrowserActivity activity) {
        final WebViewCreatedEvent.Listener webViewListener = new WebViewCreatedEvent.Listener() {
            @Override
            public void handle(final WebViewCreatedEvent event) {
                final AmazonDownloadDelegate downloadDelegate = new AmazonWebViewDownloadDelegate(
                        activity, event.getWebView());

                event.getWebView().setDownloadDelegate(downloadDelegate);
            }
        };
        activity.getEventManager().register(WebViewCreatedEvent.Listener.class, webViewListener);
    }

    /**
     * Requests a download from the web, will present to the user so they can view/store in downloads
     */
    public static void downloadToFile(final Activity activity,
            final String url,
            final String referer,
            final String userAgent) {
        // Uses execute() rather than the thread-pool executor used elsewhere in this class. The
        // HEAD probe runs off the UI thread, and the download decision happens in the task's
        // onPostExecute.
        new GetMimeTypeTask(activity, url, referer, userAgent).execute();
    }

    /**
     * Deletes the regular files in the public downloads directory.
     * Subdirectories are left untouched.
     * @return true if every file was deleted or if the downloads directory
     * does not exist, false if any file could not be deleted.
     */
    public static boolean deleteDownloads() {

        // shouldReturn stays true when the directory is missing. currentDeletion records whether
        // every deletion so far has succeeded.
        boolean shouldReturn = true;
        boolean currentDeletion = true;
        final File root = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (root.exists()) {
            for (final File f : root.listFiles()) {
                if (!f.isDirectory())
                {
                    // f.delete() is evaluated first, so every file is still attempted after an
                    // earlier failure. Once any deletion fails, currentDeletion stays false. For
                    // example, with files a, b and c where b fails, a and c are still deleted and
                    // the result is false.
                    if (f.delete() && currentDeletion)
                    {
                        currentDeletion = true;
                    }
                    else
                    {
                        currentDeletion = false;
                    }
                }
            }
            shouldReturn = currentDeletion;
        }
        return shouldReturn;
    }

    @CheckForNull
    private static String[] fetchUrlAndMimeType(final Context context, final long id) {
        // Queries the downloads provider for one row by _id, skipping rows marked deleted. Returns
        // null when no such row exists, so a removed or unknown id yields null rather than a stale
        // URL.
        final Cursor retryCursor = context.getContentResolver().query(
                DownloadsProviderUtils.CONTENT_URI, new String[] {
                        "uri",
                        "mimetype"
                }, "_id=? AND deleted != '1'",
                new String[] {
                        String.valueOf(id)
                }, null);
        try {
            if (retryCursor.moveToFirst()) {
                final String url = retryCursor.getString(RETRY_URL_INDEX);
                final String mimeType = retryCursor.getString(RETRY_MIME_TYPE_INDEX);
                return new String[] {
                        url, mimeType
                };
            }
        } finally {
            if (retryCursor != null) {
                retryCursor.close();
            }
        }
        return null;
    }

    /**
     * Retry a finished but failed download
     */
    public static void retryDownload(final Context context, final long id) {
        // Returns early if a retry for this id is already in flight, so double taps do not enqueue
        // the same download twice. The storage check comes before the id is recorded, so a failed
        // check leaves the id free to retry later.
        if (downloadsAwaitingRetry.contains(id)) {
            return;
        }
        if (!checkExternalStorageState(context)) {
            return;
        }

        downloadsAwaitingRetry.add(id);
        // The provider query runs on the thread pool. The rest of the work, including reading
        // cookies and the user agent for the stored URL, happens in onPostExecute.
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(final Void... params) {
                return fetchUrlAndMimeType(context, id);
            }

            @Override
            protected void onPostExecute(final String[] result) {
                // No matching row means nothing to retry, so the id is released immediately
                // instead of waiting for a future that is never created.
                if (result == null) {
                    downloadsAwaitingRetry.remove(id);
                    return;
                }
                String url = result[RETRY_URL_INDEX];
                final String mimeType = result[RETRY_MIME_TYPE_INDEX];

                final String cookies = AmazonWebKitFactories.getDefaultFactory()
                        .getCookieManager().getCookie(url);
                // The original Content-Disposition is not stored in the provider row. The file
                // name is therefore guessed from the URL and mime type alone, and no referer is
                // sent.
                final String contentDisposition = null;

                final BrowserApplication application = (BrowserApplication) context
                        .getApplicationContext();
                final String userAgent = application.getUserAgentManager()
                        .getUserAgent(url).toString();

                // Passing the original id makes downloadNonSavedPageToFile remove the old entry,
                // but only once the new request has been enqueued successfully.
                final AsyncFuture<Void> future = downloadNonSavedPageToFile(url, userAgent,
                        contentDisposition, mimeType, cookies, null, id, context);

                // The id stays in downloadsAwaitingRetry until the enqueue attempt either succeeds
                // or fails, which blocks any duplicate retry in the meantime.
                future.addListener(new AsyncFuture.CompletionListener<Void>() {
                    @Override
                    protected void onCompletion() {
                        downloadsAwaitingRetry.remove(id);
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Saves the page or downloads the URL to a file.
     */
    private static void downloadToFile(final Activity activity, final String url,
            final String userAgent,
            @CheckForNull final String contentDisposition,
            @CheckForNull final String mimeType, final String cookie,
            final String referrer) {
        // Shows a dialog and aborts when storage is not mounted, before any page save or enqueue.
        if (!checkExternalStorageState(activity)) {
            return;
        }

        // Only HTML and XHTML types go to the saved-pages feature, and only when that feature flag
        // is on. Everything else, including a null type, is handed to DownloadManager with no
        // retry id (-1).
        if (BrowserUiFeatures.ENABLE_SAVED_PAGES && pageMediaTypes.contains(mimeType)) {
            SavedPagesUi.savePage(activity, url, referrer);
        } else {
            downloadNonSavedPageToFile(url, userAgent, contentDisposition, mimeType,
                    cookie, referrer, -1, activity);
        }
    }

    /**
     * Downloads a file that is not a saved page.
     *
     * @param url The URL to the file.
     * @param userAgent The user agent.
     * @param contentDisposition The Content-Disposition header.
     * @param mimeType The Content-Type header.
     * @param cookie The cookie header.
     * @param referer The referer header, if known.
     * @param retryId The ID of the download that was retried, or {@code -1} if not retrying.
     * @param context The context.
     * @return An {@link AsyncFuture} that completes when the download request has been enqueued.
     */
    private static AsyncFuture<Void> downloadNonSavedPageToFile(final String url,
            final String userAgent,
            @CheckForNull final String contentDisposition,
            @CheckForNull final String mimeType,
            final String cookie,
            @CheckForNull final String referer,
            final long retryId,
            final Context context) {
        // The returned future is completed exactly once. It fails at once for an unparseable URL,
        // with no toast shown, or it succeeds or fails after the background enqueue.
        final AsyncFutureTask<Void> result = new AsyncFutureTask<Void>(log);

        final Uri uri;
        try {
            uri = Urls.toUri(url);
        } catch (final Exception e) {
            // The warning logs only the stack trace without messages. The URL itself is written
            // only at debug level.
            log.warn("Invalid download URL.\n{}",
                    Cloud9Logger.getFormattedStackTraceWithoutMessages(e));
            if (log.isDebugEnabled()) {
                log.debug("Invalid download URL: " + url, e);
            }

            result.fail(e);
            return result;
        }

        final DownloadManager.Request request = new DownloadManager.Request(uri);
        // The host is used as the notification description, while the title below is the chosen
        // file name.
        request.setDescription(uri.getHost());

        // Add the cookies and referer
        if (cookie != null) {
            request.addRequestHeader("Cookie", cookie);
        }
        if (referer != null) {
            request.addRequestHeader("Referer", referer);
        }
        // User-Agent is always set. A null cookie or referer simply omits that header.
        request.addRequestHeader("User-Agent", userAgent);

        if (mimeType != null) {
            request.setMimeType(mimeType);
        }

        // The destination file is chosen on the calling thread, before the enqueue, so the request
        // title and the file on disk share one name.
        final File file = makeUniqueDownloadFile(url, contentDisposition, mimeType);
        request.setTitle(file.getName());
        request.setDestinationUri(Uri.fromFile(file));
        request.allowScanningByMediaScanner();

        final DownloadManager downloads = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(final Void... params) {
                boolean enqueued = false;
                try {
                    // enqueue runs off the UI thread. A negative id or any exception counts as
                    // failure, and neither removes the old download being retried.
                    final long enqueueId = downloads.enqueue(request);
                    if (enqueueId < 0) {
                        log.error("Error enqueueing download, invalid id: " + enqueueId);
                    } else {
                        // Remove the old download, since we have now enqueued it
                        // via a retry mechanism
                        if (retryId >= 0) {
                            // The old entry is removed only after the new one has a valid id, so a
                            // failed retry keeps the original failed download visible.
                            downloads.remove(retryId);
                        }

                        enqueued = true;
                    }
                } catch (final Exception e) {
                    log.error("Error enqueueing download: "
                            + Cloud9Logger.getFormattedStackTraceWithoutMessages(e));
                }
                return enqueued;
            }

            @Override
            protected void onPostExecute(final Boolean enqueued) {
                // Runs on the UI thread. It shows "pending" on success and "failed" otherwise,
                // then completes the future so retry bookkeeping can release the id.
                Toast
                        .makeText(
                                context,
                                enqueued ? R.string.downloader_pending
                                        : R.string.downloader_notification_failed,
                                Toast.LENGTH_SHORT).show();
                if (enqueued) {
                    result.succeed(null);
                } else {
                    result.fail(new Exception("Failed to enqueue"));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return result;
    }

    /**
     * Returns a {@link File} that refers to a uniquely named file in the
     * Downloads directory.
     * @param url The URL of the file being downloaded.
     * @param contentDisposition The Content-Disposition header.
     * @param mimeType The Content-Type header.
     * @return {@link File}
     */
    private static File makeUniqueDownloadFile(final String url,
            @CheckForNull final String contentDisposition, @CheckForNull final String mimeType) {
        final File downloadsDirectory = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // If mkdirs fails, the method still returns a file inside the missing directory, and the
        // enqueue or rename that follows is what fails.
        if (!downloadsDirectory.exists()) {
            // Attempt to create the downloads directory if it didn't already
            // exist.
            // Only log errors with the directory creation if it didn't exist
            // both before and after
            // the mkdirs call (as concurrent calls to mkdirs by background
            // downloads can cause the
            // call to return false even though the directory does exist, e.g.
            // call by downloadA-->
            // downloadA does not exist-->downloadB attempts to create the
            // directory; interrupted by
            // downloadA -->downloadB successfully created directory-->downloadB
            // resumes; attempts to
            // create the directory again and fails, but the directory does
            // exist)
            if (!downloadsDirectory.mkdirs()) {
                // Rechecking exists() after a failed mkdirs avoids a false error when another
                // download created the directory in between, as the comment above describes.
                if (!downloadsDirectory.exists()) {
                    log.error(
                            "Downloads will fail because the downloads directory could not be created: {}",
                            downloadsDirectory);
                }
            }
        }
        // URLUtil.guessFileName builds a name from the Content-Disposition, then the URL path,
        // then the mime type. For a URL whose path ends in report.pdf, with no disposition, the
        // guess is "report.pdf", which Files.makeUniqueFile then places in the Downloads
        // directory.
        final File file = Files.makeUniqueFile(downloadsDirectory,
                URLUtil.guessFileName(url, contentDisposition, mimeType));
        return file;
    }

    /**
     * Attempts to open this url in any other apps.
     *
     * @returns true if an app was found that could handle this mimetype.
     */
    private static boolean downloadToApp(final Activity activity, final String url,
            final String contentDisposition, final String mimeType) {
        // Case-insensitive check of the first ten characters. "Attachment; filename=x.zip" matches
        // and goes to a file download, while "inline" or null falls through to app resolution.
        if ((contentDisposition != null) && contentDisposition
                .regionMatches(true, 0, "attachment", 0, 10)) {
            // don't launch an app to handle attachments
            return false;
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimeType);
        final PackageManager pm = activity.getPackageManager();
        // MATCH_DEFAULT_ONLY resolves only activities that accept the default category. When
        // several apps qualify this may resolve to the chooser rather than a single app.
        final ResolveInfo info = pm.resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            // check to see if the app is handling its own mime type
            final ComponentName myName = activity.getComponentName();
            // If the best match is this browser activity, matched by its class name or by the name
            // an alias targets, launching would only loop back here. Returning false makes the
            // caller download the file instead.
            if (myName.getPackageName().equals(info.activityInfo.packageName)) {
                if (myName.getClassName()
                        .equals(info.activityInfo.targetActivity)
                        || myName.getClassName().equals(info.activityInfo.name)) {
                    // if so, don't bother - we'll handle it here.
                    return false;
                }
            }
            try {
                // Returns true only when the activity actually started. An
                // ActivityNotFoundException falls through to false so the caller still downloads
                // the file.
                activity.startActivity(intent);
                return true;
            } catch (final ActivityNotFoundException ex) {
                // Ignore
                if (log.isDebugEnabled()) {
                    log.debug("activity not found for " + mimeType + " over "
                            + Uri.parse(url).getScheme());
                }
            }
        }
        return false;
    }

    /**
     * Ask the user whether to download a file.
     */
    private static void confirmDownloadToFile(final Activity activity, final String url,
            final String userAgent,
            @CheckForNull final String contentDisposition,
            @CheckForNull final String mimeType, final String cookie,
            final String referer) {
        // The layout is inflated with a null parent because it becomes the dialog's content view.
        // The checkbox is read later by the OK listener.
        final View dialogContent = activity.getLayoutInflater().inflate(
                R.layout.downloader_confirm_download_dialog, null);
        final CheckBox disableFutureCheckbox = (CheckBox) dialogContent
                .findViewById(R.id.downloader_confirm_disable_checkbox_label);

        final AlertDialog.Builder confirmDownloadBuilder = new AlertDialog.Builder(activity);
        // Only the OK button acts. Cancel has no listener, so the download is dropped and the
        // prompt preference is left unchanged.
        confirmDownloadBuilder
                .setTitle(R.string.downloader_confirm_download_dialog_title)
                .setView(dialogContent)
                .setPositiveButton(
                        R.string.ok,
                        new ConfirmDownloadDialogListener(activity, new DownloadDescriptor(
                                cookie, url, mimeType, contentDisposition, referer,
                                userAgent), disableFutureCheckbox))
                .setNegativeButton(R.string.cancel, null).create().show();
    }

    /**
     * Returns true only for the mounted state. Any other state shows an alert dialog on the given
     * context and returns false, so callers must pass a context that can host a dialog.
     */
    public static boolean checkExternalStorageState(final Context context) {
        final String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        final String msg;
        final int dialogTitle;

        // External storage may be shared over USB
        if (state.equals("shared")) {
            msg = context.getString(R.string.downloader_sdcard_busy_dlg_msg);
            dialogTitle = R.string.downloader_sdcard_busy_dlg_title;
        } else {
            msg = context.getString(R.string.downloader_no_sdcard_dlg_msg);
            dialogTitle = R.string.downloader_no_sdcard_dlg_title;
        }

        new AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, null).show();
        return false;
    }

    private static class GetMimeTypeTask extends AsyncTask<Void, Void, String> {

        private final Activity activity;
        private final String url;
        private final String referer;
        private final String userAgent;
        /**
         * Read in the constructor, on the thread that creates the task, and reused both for the
         * HEAD probe and for the later download request.
         */
        private final String cookie;

        public GetMimeTypeTask(final Activity activity, final String url, final String referer,
                final String userAgent) {
            this.activity = activity;
            this.url = url;
            this.referer = referer;
            this.userAgent = userAgent;

            cookie = AmazonWebKitFactories.getDefaultFactory().getCookieManager().getCookie(url);
        }

        @CheckForNull
        @Override
        public String doInBackground(final Void... params) {
            // Stays null when the request throws. onPostExecute then downloads with an unknown
            // type, so the page-save branch is never taken.
            String guessedMimeType = null;

            final InstrumentedAndroidHttpClient httpClient = new InstrumentedAndroidHttpClient(
                    UsageTag.DOWNLOADS, userAgent);
            try {
                // Follows redirects so the Content-Type and Content-Disposition come from the
                // final response, not from a redirect.
                HttpClientParams.setRedirecting(httpClient.getParams(), true);

                final HttpHead headRequest = new HttpHead(url);

                if (cookie != null) {
                    headRequest.addHeader("Cookie", cookie);
                }
                if (referer != null) {
                    headRequest.addHeader("Referer", referer);
                }

                try {
                    final HttpResponse response = httpClient.execute(headRequest);
                    final Header headerType = response.getFirstHeader("Content-Type");
                    final Header headerDisp = response.getFirstHeader("Content-Disposition");
                    // The guess combines the URL, any file name from Content-Disposition, and the
                    // Content-Type value. The disposition itself is not passed on to the download.
                    guessedMimeType = HttpClientHelper.guessMimeType(url,
                            HttpClientHelper.extractFilename(headerDisp),
                            HttpClientHelper.extractMimeType(headerType));

                } catch (final IllegalArgumentException e) {
                    // Bad URLs and network errors are both swallowed after aborting the request,
                    // leaving the mime type null.
                    headRequest.abort();
                } catch (final IOException e) {
                    headRequest.abort();
                }
            } finally {
                // Shut down the thread pool of the client
                httpClient.close();
            }

            return guessedMimeType;
        }

        @Override
        protected void onPostExecute(final String mimeType) {
            // Runs on the UI thread. Content-Disposition is passed as null, so the file name comes
            // from the URL and the guessed type.
            downloadToFile(activity, url, userAgent, null, mimeType, cookie, referer);
        }
    }

    /**
     * One instance per web view. It handles download requests from page navigation, plus start and
     * completion callbacks for downloads the web view performs itself.
     */
    private static class AmazonWebViewDownloadDelegate implements AmazonDownloadDelegate {

        private final BrowserActivity activity;
        private final AmazonWebView webView;

        public AmazonWebViewDownloadDelegate(final BrowserActivity activity,
                final AmazonWebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        @Override
        public void requestHttpGetDownload(final String url, final String userAgent,
                final String contentDisposition, final String mimetype, final String cookie,
                final String referrer, final long contentLength) {
            // When no external app takes the URL, the mime type is re-guessed from the URL, the
            // disposition's file name and the reported type. The disposition string is wrapped in
            // a nameless header only because extractFilename reads from a Header.
            if (!downloadToApp(activity, url, contentDisposition, mimetype)) {
                final String mediaTypeGuess = HttpClientHelper.guessMimeType(url,
                        HttpClientHelper.extractFilename(
                                new BasicHeader("", contentDisposition)), mimetype);
                // The preference read happens on the thread pool. The prompt or download follows
                // on the UI thread.
                new DownloadToFileAsyncTask(activity, new DownloadDescriptor(
                        cookie, url, mediaTypeGuess, contentDisposition, referrer, userAgent))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // Loading is stopped whether the URL went to an app or to a download.
            webView.stopLoading();

            // An empty back/forward list means the tab never showed a page, so it is closed. The
            // web view's attachment must be the owning Tab for this cast to hold.
            if (webView.copyBackForwardList().getSize() == 0) {
                // This Tab was opened for the purpose of this download, so close it.
                activity.getTabManager().closeTab((Tab) webView.getAttachment());
            }
        }

        @Override
        public void onDownloadStarted() {
            Toast.makeText(activity, R.string.downloader_pending, Toast.LENGTH_SHORT).show();
        }

        /**
         * Renames the web view's finished file into a unique Downloads path and registers it with
         * DownloadManager. It is neither media-scanned nor notified, and the URL authority serves
         * as the description. Returns false when the rename fails, for example across file
         * systems, and then nothing is registered.
         */
        private boolean moveDownloadedFileToDownloads(final String filePath, final String url,
                @CheckForNull final String contentDisposition, final String mimetype,
                final long contentLength) {
            final DownloadManager downloads = (DownloadManager) activity
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            final String pkgName = Uri.parse(url).getAuthority();

            final File downloadedFile = new File(filePath);
            final File finalPath = makeUniqueDownloadFile(url, contentDisposition, mimetype);

            if (downloadedFile.renameTo(finalPath)) {
                final String notificationUri = finalPath.getAbsolutePath();
                downloads.addCompletedDownload(finalPath.getName(),
                        pkgName, false, mimetype, notificationUri, contentLength, false);
                return true;
            }
            return false;
        }

        @Override
        public void onDownloadCompleted(final String url, final String mimetype,
                final String filePath, final long contentLength, final boolean successful) {
            if (successful) {
                // The disposition is not available here, so the final name is guessed from the URL
                // and mime type only.
                if (moveDownloadedFileToDownloads(filePath, url, null, mimetype, contentLength)) {
                    Toast.makeText(activity, R.string.downloader_notification_complete,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.downloader_notification_failed,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, R.string.downloader_notification_failed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the prompt preference on a worker thread and then, on the UI thread, either shows the
     * confirm dialog or starts the download directly.
     */
    private static class DownloadToFileAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private final BrowserActivity activity;
        private final DownloadDescriptor downloadInfo;

        public DownloadToFileAsyncTask(final BrowserActivity activity,
                final DownloadDescriptor downloadInfo) {
            this.activity = activity;
            this.downloadInfo = downloadInfo;
        }

        @Override
        protected Boolean doInBackground(final Void... params) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // Defaults to true, so users who have never answered see the prompt.
            return prefs.getBoolean(PREF_ENABLE_DOWNLOAD_PROMPT, true);
        }

        @Override
        protected void onPostExecute(final Boolean enablePromptDialog) {
            if (enablePromptDialog) {
                confirmDownloadToFile(activity,
                        downloadInfo.url,
                        downloadInfo.userAgent,
                        downloadInfo.contentDisposition,
                        downloadInfo.mimeType,
                        downloadInfo.cookie,
                        downloadInfo.referer);
            } else {
                downloadToFile(activity,
                        downloadInfo.url,
                        downloadInfo.userAgent,
                        downloadInfo.contentDisposition,
                        downloadInfo.mimeType,
                        downloadInfo.cookie,
                        downloadInfo.referer);
            }
        }
    }

    /**
     * Handles the dialog's OK button. It starts the download and saves whether future prompts
     * should appear.
     */
    private final static class ConfirmDownloadDialogListener implements
            DialogInterface.OnClickListener {
        private final Activity activity;
        private final DownloadDescriptor downloadInfo;
        private final CheckBox disableFutureCheckbox;

        private ConfirmDownloadDialogListener(final Activity activity,
                final DownloadDescriptor downloadInfo, final CheckBox disableFutureCheckbox) {
            this.activity = activity;
            this.downloadInfo = downloadInfo;
            this.disableFutureCheckbox = disableFutureCheckbox;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // The download starts before the preference is saved, so a slow or failed write does
            // not delay it.
            downloadToFile(activity, downloadInfo.url, downloadInfo.userAgent,
                    downloadInfo.contentDisposition, downloadInfo.mimeType, downloadInfo.cookie,
                    downloadInfo.referer);

            // The checkbox is read on the UI thread before the background write. A checked box
            // stores false, which disables the prompt for later downloads.
            final boolean futureDisablePrompt = disableFutureCheckbox.isChecked();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // commit() writes synchronously, which is why it runs on the thread pool
                    // rather than the UI thread.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit()
                            .putBoolean(PREF_ENABLE_DOWNLOAD_PROMPT, !futureDisablePrompt)
                            .commit();
                }
            });
        }
    }

    /**
     * Immutable holder for one download request, passed between the delegate, the preference task
     * and the dialog. Its constructor takes cookie, url, mimeType, contentDisposition, referer,
     * userAgent in that order, which differs from downloadToFile's order, so call sites must match
     * it argument by argument.
     */
    private static class DownloadDescriptor {
        public final String cookie;
        public final String url;
        @CheckForNull
        public final String mimeType;
        @CheckForNull
        public final String contentDisposition;
        public final String referer;
        public final String userAgent;

        public DownloadDescriptor(final String cookie, final String url,
                @CheckForNull final String mimeType,
                @CheckForNull final String contentDisposition,
                final String referer, final String userAgent) {
            this.cookie = cookie;
            this.url = url;
            this.mimeType = mimeType;
            this.contentDisposition = contentDisposition;
            this.referer = referer;
            this.userAgent = userAgent;
        }
    }
}
